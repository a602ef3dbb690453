/*
 * Builds a GET request by adding named parameters with double, int, String or long values, and
 * each call returns the request so calls can be chained.
 */
package cn.bramevan.bramevan.network.request.interfaces;

public interface IHttpGetRequest extends IHttpRequest {

	IHttpGetRequest addParam(String key, double value);

	IHttpGetRequest addParam(String key, int value);

	IHttpGetRequest addParam(String key, String value);

	IHttpGetRequest addParam(String key, long value);

}
