/*
 * Receives an enqueued ServerCall's outcome: the successful response, or an ErrorModel plus the
 * status code.
 */
package cn.bramevan.bramevan.network.base;

import cn.bramevan.bramevan.network.response.dto.analysis.ErrorModel;

import retrofit2.Response;

public interface ServerCallBack<T> {
    void onSuccess(Response<T> call);
    void onFailure(ErrorModel errorModel, int statusCode);
}
