/*
 * Builds a POST request whose body is filled either with JSON fields or with multipart parts,
 * including file parts, and every method returns the same request type so calls can be chained.
 */
package cn.bramevan.bramevan.network.request.interfaces;

import java.io.File;

public interface IHttpPostRequest extends IHttpRequest {

    IHttpPostRequest addJsonParam(String key, double value);

    IHttpPostRequest addJsonParam(String key, String value);

    IHttpPostRequest addJsonParam(String key, long value);

    IHttpPostRequest addMultiPart(String key, double value);

    IHttpPostRequest addMultiPart(String key, long value);

    IHttpPostRequest addMultiPart(String key, String value);

    IHttpPostRequest addMultiPart(String key, File value);

    IHttpPostRequest setJsonParam(Object jsonObject);

    IHttpPostRequest addJsonParamForm(Object jsonObject);

}
