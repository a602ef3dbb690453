/*
 * Callback for streamed responses, adding a success hook that receives IHttpResponseStreamData and
 * the status code.
 */
package cn.bramevan.bramevan.network.callbacks;

import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseStreamData;

public interface IHttpStreamCallback extends IHttpCallback {

    void onSuccess(int httpStatusCode, IHttpResponseStreamData responseData);

}
