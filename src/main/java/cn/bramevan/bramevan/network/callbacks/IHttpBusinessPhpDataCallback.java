/*
 * Success hook of the PHP callback family; its signature matches IHttpBusinessDataCallback, but
 * the two types are unrelated apart from IHttpCallback.
 */
package cn.bramevan.bramevan.network.callbacks;

import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;

public interface IHttpBusinessPhpDataCallback<T> extends IHttpCallback {

     void onSuccess(int httpStatusCode,
                   IHttpResponseBusinessData<T> responseData);

}
