/*
 * Defines a request whose URL parts, headers, timeout, retry, response-code and cache policies,
 * tag, certificates and optional download file are set fluently; execute then runs it and reports
 * through a callback.
 */
package cn.bramevan.bramevan.network.request.interfaces;

import cn.bramevan.bramevan.network.callbacks.IHttpCallback;
import cn.bramevan.bramevan.network.entities.RetryConfig;
import cn.bramevan.bramevan.network.enums.HttpResponseCodePolicy;
import cn.bramevan.bramevan.network.enums.RequestCachePolicy;

import java.io.File;
import java.io.InputStream;

/**
 * 网络请求
 *
 */
public interface IHttpRequest<T extends IHttpRequest> {

	/**
	 * T is the concrete request type, so each setter returns it and a chain keeps the subtype's
	 * own methods.
	 */
	boolean isUseBaseUrl();

	T setUseBaseUrl(boolean isAddBase);

	String getBaseUrl();

	T setBaseUrl(String baseUrl);

	String getUrl();

	T setUrl(String url);

	T addHeader(String name, String value);

	boolean isUseCommonHeader();

	T setUseCommonHeader(boolean isAddCommon);

	T setTimeout(long timeout);

	long getTimeout();

	T setRetry(RetryConfig retry);

	RetryConfig getRetryConfig();

	T setResponseCodePolicy(HttpResponseCodePolicy policy);

	HttpResponseCodePolicy getResponseCodePolicy();

	T setCacheKey(String cacheKey);

	String getCacheKey();

	T setTag(Object tag);

	Object getTag();

	T setCertificate(String pemName);

	/**
	 * This varargs overload accepts several PEM streams in one call.
	 */
	T setCertificate(InputStream... pem);

	T setCachePolicy(RequestCachePolicy policy);

	RequestCachePolicy getCachePolicy();

    T setDownloadFile(File file);
    File getDownloadFile();

	void execute(IHttpCallback callback);

	void cancel();

	boolean isCancelled();

	boolean retryIfNeeded(IHttpCallback callback);
}
