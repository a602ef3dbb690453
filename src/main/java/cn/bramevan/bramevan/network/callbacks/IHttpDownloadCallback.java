/*
 * Callback for download requests: success delivers file data with the status code, and failure
 * comes from IHttpCallback.
 */
package cn.bramevan.bramevan.network.callbacks;

import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseFileData;

public interface IHttpDownloadCallback extends
		IHttpCallback {

	void onSuccess(int httpStatusCode, IHttpResponseFileData responseData);

}
