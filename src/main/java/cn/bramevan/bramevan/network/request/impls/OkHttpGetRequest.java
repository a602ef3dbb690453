/*
 * Builds an OkHttp GET request whose query string comes from parameters collected by addParam.
 * generateRequest applies any inherited headerMap, then the url from buildUrl, the tag and the GET
 * method. buildUrl appends each parameter, in insertion order, to the base url from the
 * superclass.
 */
package cn.bramevan.bramevan.network.request.impls;

import cn.bramevan.bramevan.network.request.interfaces.IHttpGetRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Get请求，参数拼在url的查询串里（按添加顺序）。
 */
public class OkHttpGetRequest extends AbstractOkHttpRequest implements IHttpGetRequest {

    /**
     * Created on the first addParam; a repeated key keeps its first position in the query but
     * takes the new value.
     */
    private LinkedHashMap<String, String> paramMap;

    public OkHttpGetRequest(String url) {
        super(url);
    }

    /**
     * Custom headers go on first, as in OkHttpPostRequest.
     */
    @Override
    Request generateRequest() {
        Request.Builder builder = new Request.Builder();
        if (headerMap != null) {
            builder.headers(Headers.of(headerMap));
        }
        return builder.url(buildUrl()).tag(getTag()).get().build();
    }

    /**
     * The query parameters are part of the url, so the cache key (md5 of this url) differs per
     * parameter set.
     */
    @Override
    protected String buildUrl() {
        String url = super.buildUrl();
        // With no parameters the base url is returned untouched, without being parsed.
        if (paramMap == null || paramMap.isEmpty()) {
            return url;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // A base url that HttpUrl cannot parse ends the build with IllegalArgumentException.
            throw new IllegalArgumentException("Invalid url: " + url);
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            // addQueryParameter percent-encodes key and value, so addParam("q", "a b") yields
            // ...?q=a%20b.
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    @Override
    public IHttpGetRequest addParam(String key, String value) {
        if (paramMap == null) {
            paramMap = new LinkedHashMap<>();
        }
        // A null value becomes an empty string, so the key still appears in the url as q=.
        paramMap.put(key, value == null ? "" : value);
        return this;
    }

    @Override
    public IHttpGetRequest addParam(String key, int value) {
        return addParam(key, Integer.toString(value));
    }

    @Override
    public IHttpGetRequest addParam(String key, long value) {
        return addParam(key, Long.toString(value));
    }

    @Override
    public IHttpGetRequest addParam(String key, double value) {
        // Double.toString gives forms such as 1.5, or 1.0E10 for large values, and these go into
        // the url as written.
        return addParam(key, Double.toString(value));
    }
}
