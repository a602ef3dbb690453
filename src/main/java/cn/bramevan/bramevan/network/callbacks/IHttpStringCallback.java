/*
 * Callback for plain-string responses, adding a success hook with IHttpResponseStringData to the
 * shared failure hook.
 */
package cn.bramevan.bramevan.network.callbacks;

import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseStringData;

public interface IHttpStringCallback extends IHttpCallback {

	void onSuccess(int httpStatusCode, IHttpResponseStringData responseData);

}
