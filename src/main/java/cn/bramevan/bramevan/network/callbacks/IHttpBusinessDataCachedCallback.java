/*
 * Adds cached-result hooks to the business-data callback: onCachedSuccess gets typed data with a
 * status code, and onCachedFailed takes no arguments.
 */
package cn.bramevan.bramevan.network.callbacks;

import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;

public interface IHttpBusinessDataCachedCallback<T> extends
        IHttpBusinessDataCallback<T> {

    void onCachedSuccess(int httpStatusCode,
                         IHttpResponseBusinessData<T> responseData);

    void onCachedFailed();

}
