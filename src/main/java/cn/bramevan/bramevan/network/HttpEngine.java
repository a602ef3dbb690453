/*
 * Acts as one process-wide entry point for HTTP. The static get and post methods build requests
 * through a single shared OkHttpRequestFactory. The lazily created singleton holds timeout and
 * base-URL settings and forwards request registration and cancellation by tag to that factory.
 */
package cn.bramevan.bramevan.network;

import cn.bramevan.bramevan.network.request.impls.OkHttpRequestFactory;
import cn.bramevan.bramevan.network.request.interfaces.IHttpGetRequest;
import cn.bramevan.bramevan.network.request.interfaces.IHttpPostRequest;
import cn.bramevan.bramevan.network.request.interfaces.IHttpRequest;
import cn.bramevan.bramevan.network.request.interfaces.IHttpRequestFactory;

import java.util.HashMap;

/**
 * Http 总引擎
 */
public class HttpEngine {
    public final static int MAX_NORMAL_REQUEST_TIMEOUT = 10000;
    public final static int MAX_UPLOAD_REQUEST_TIMEOUT = 100000;
    public final static int MAX_DOWNLOAD_REQUEST_TIMEOUT = 100000;
    /* 全局变量 */
    /** 请求负责的工厂*/
    private static IHttpRequestFactory requestFactory = new OkHttpRequestFactory();

    private HashMap<String, String> commonHeaders;
    /* 请求超时时间 */
    private long timeout = MAX_NORMAL_REQUEST_TIMEOUT;
    /* baseUrl */
    private String baseUrl;


    public static HttpEngine getInstance(){
        return SingleFactory.instance;
    }

    private HttpEngine() {
    }

    /**
     * Non-positive values are ignored, so the previous timeout, initially
     * MAX_NORMAL_REQUEST_TIMEOUT, stays.
     */
    public HttpEngine setTimeout(long timeout){
        if(timeout > 0) {
            this.timeout = timeout;
        }
        return this;
    }

    public long getTimeout() {
        return timeout;
    }

    public HttpEngine setBaseUrl(String baseUrl){
        this.baseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Requests without a tag are never passed to the factory.
     */
    public void putRequest(IHttpRequest request){
        if(request.getTag() != null){
            requestFactory.putRequest(request.getTag(), request);
        }
    }

    public void cancelRequest(Object tag){
        requestFactory.cancel(tag);
    }

    public static IHttpGetRequest get(String url) {
        return requestFactory.buildGetRequest(url);
    }

    public static IHttpPostRequest post(String url) {
        return requestFactory.buildPostRequest(url);
    }

    /**
     * Maps a tag to its hashCode, so distinct tags with equal hash codes give the same Integer;
     * null stays null.
     */
    public static Integer trasformTag(Object tag){
        return tag != null ? tag.hashCode() : null;
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static final class SingleFactory {
        public static HttpEngine instance = new HttpEngine();
    }

}
