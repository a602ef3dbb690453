/*
 * Adds cached-result hooks to the string callback: onCachedSuccess gets cached string data, and
 * onCachedFailed takes no arguments.
 */
package cn.bramevan.bramevan.network.callbacks;

import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseStringData;

public interface IHttpStringCachedCallback extends IHttpStringCallback {

    void onCachedSuccess(int httpStatusCode,
                         IHttpResponseStringData responseData);

    void onCachedFailed();

}
