/*
 * Creates GET and POST requests for a base URL and cancels all requests stored under a tag.
 */
package cn.bramevan.bramevan.network.request.interfaces;

public interface IHttpRequestFactory {


	IHttpGetRequest buildGetRequest(String baseUrl);

	IHttpPostRequest buildPostRequest(String baseUrl);

	void cancel(Object tag);

	void putRequest(Object tag, IHttpRequest request);

}
