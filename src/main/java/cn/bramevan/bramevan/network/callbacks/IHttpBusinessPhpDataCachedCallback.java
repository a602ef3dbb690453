/*
 * Same cached-result hooks as the business-data variant, layered on the PHP success callback:
 * onCachedSuccess receives typed data and onCachedFailed takes no arguments.
 */
package cn.bramevan.bramevan.network.callbacks;

import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;

public interface IHttpBusinessPhpDataCachedCallback<T> extends
        IHttpBusinessPhpDataCallback<T> {

    void onCachedSuccess(int httpStatusCode,
                         IHttpResponseBusinessData<T> responseData);

    void onCachedFailed();

}
