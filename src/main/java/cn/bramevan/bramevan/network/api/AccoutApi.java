/*
 * Declares the account HTTP endpoints for Retrofit. Each path starts with a segment supplied at
 * call time, followed by a fixed 1.0.0 part. Requests send a string map as the body or name the
 * user in the X-UserId header. Every method returns a ServerCall rather than a plain Retrofit
 * Call.
 */
package cn.bramevan.bramevan.network.api;

import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.network.base.ServerCall;
import cn.bramevan.bramevan.network.response.dto.analysis.ErrorModel;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * @des 用户信息
 */
public interface AccoutApi {

    /**
     * The test argument fills the {test} placeholder and is percent-encoded by default, so a slash
     * in it does not add path levels.
     */
    @POST("{test}/1.0.0/login.html")
    ServerCall<UserInfo> login(@Path("test") String test, @Body Map<String, String> loginOption);

    @POST("{test}/1.0.0/changepw.html")
    ServerCall<ErrorModel> changepw(@Path("test") String test, @Body Map<String, String> option);

    @GET("{test}/1.0.0/logout.html")
    ServerCall<ErrorModel> logout(@Path("test") String test, @Header("X-UserId") String id);

    @POST("{test}/1.0.0/register.html")
    ServerCall<UserInfo> register(@Path("test") String test, @Body Map<String, String> registerOption);

    @GET("{test}/1.0.0/currentaccount.html")
    ServerCall<UserInfo> currentAccount(@Path("test") String test, @Header("X-UserId") String id);

    /**
     * Unlike the other bodies, this map is raw, so values of any type the converter can serialize
     * are accepted.
     */
    @POST("{test}/1.0.0/currentaccount/update.html")
    ServerCall<UserInfo> update(@Path("test") String test, @Header("X-UserId") String id, @Body Map updateOption);

    @POST("{test}/1.0.0/sms.html")
    ServerCall<ErrorModel> sms(@Path("test") String test, @Body Map<String, String> smsOption);

    @POST("{test}/1.0.0/sms/validator.html")
    ServerCall<ErrorModel> smsValidator(@Path("test") String test, @Body Map<String, String> validatorOption);

    @POST("{test}/1.0.0/device/appStart.html")
    ServerCall<ErrorModel> appStart(@Path("test") String test, @Body Map<String, String> startOption);


}
