/*
 * Success hook for requests whose body arrives as typed business data, delivered with the HTTP
 * status code.
 */
package cn.bramevan.bramevan.network.callbacks;

import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;

public interface IHttpBusinessDataCallback<T> extends IHttpCallback {

    void onSuccess(int httpStatusCode,
                   IHttpResponseBusinessData<T> responseData);

}
