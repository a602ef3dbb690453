/*
 * Declares a Retrofit GET call to the account delete path, sending the numeric user id in the
 * X-UserId header and the baby id as a query parameter.
 */
package cn.bramevan.bramevan.network.api;

import cn.bramevan.bramevan.network.base.ServerCall;
import cn.bramevan.bramevan.network.response.dto.analysis.ErrorModel;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BabyApi {
    @GET("{test}/1.0.0/currentaccount/delete.html")
    ServerCall<ErrorModel> delete(@Path("test") String test , @Header("X-UserId") long XUserId , @Query("babyId") long babyId);
}
