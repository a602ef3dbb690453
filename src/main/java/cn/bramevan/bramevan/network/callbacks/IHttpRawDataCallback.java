/*
 * Callback for raw-data responses, adding a success hook with IHttpResponseRawData to the shared
 * failure hook.
 */
package cn.bramevan.bramevan.network.callbacks;

import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseRawData;

public interface IHttpRawDataCallback extends IHttpCallback {

    void onSuccess(int httpStatusCode, IHttpResponseRawData responseData);

}
