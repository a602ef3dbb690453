/*
 * Bundles per-request settings: cache policy, response-code policy, an optional POST body type and
 * an optional retry budget with a countdown. The constructors chain, each adding one layer. The
 * retry counter is an AtomicInteger that retry() counts down, so concurrent callers each get a
 * distinct remaining count.
 */
package cn.bramevan.bramevan.network;

import cn.bramevan.bramevan.network.enums.HttpPostRequestBodyType;
import cn.bramevan.bramevan.network.enums.HttpResponseCodePolicy;
import cn.bramevan.bramevan.network.enums.RequestCachePolicy;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared static presets. OLD configs use HTTP_STATUS_CODE and NEW configs use BRAMEVAN_SERVER_CODE.
 * OLD posts send JSON bodies and NEW posts send form bodies.
 */
public class HttpConfig {
    /**
     * The presets come from the two-argument and varargs constructors, so retrying stays off,
     * retryTimes is 0 and currentRetryIndex stays null.
     */
    public static final HttpConfig CONFIG_OLD_API_NO_CACHE_GET = new HttpConfig(RequestCachePolicy.IgnoreCache, HttpResponseCodePolicy.HTTP_STATUS_CODE);
    public static final HttpConfig CONFIG_OLD_API_CACHED_GET = new HttpConfig(RequestCachePolicy.ReturnCacheFirstThenLoad, HttpResponseCodePolicy.HTTP_STATUS_CODE);
    public static final HttpConfig CONFIG_OLD_API_POST = new HttpConfig(RequestCachePolicy.ReturnCacheFirstThenLoad, HttpResponseCodePolicy.HTTP_STATUS_CODE, HttpPostRequestBodyType.JSON);

    public static final HttpConfig CONFIG_NEW_API_NO_CACHE_GET = new HttpConfig(RequestCachePolicy.IgnoreCache, HttpResponseCodePolicy.BRAMEVAN_SERVER_CODE);
    public static final HttpConfig CONFIG_NEW_API_CACHED_GET = new HttpConfig(RequestCachePolicy.ReturnCacheFirstThenLoad, HttpResponseCodePolicy.BRAMEVAN_SERVER_CODE);
    public static final HttpConfig CONFIG_NEW_API_POST = new HttpConfig(RequestCachePolicy.ReturnCacheFirstThenLoad, HttpResponseCodePolicy.BRAMEVAN_SERVER_CODE, HttpPostRequestBodyType.FORM);

    /* 缓存策略 */
    private RequestCachePolicy cachePolicy;
    /* 返回码的处理策略 */
    private HttpResponseCodePolicy responseCodePolicy;
    /* 请求失败时是否重试 */
    private boolean isRetryWhenFailed;
    /* 请求失败时的最大重试次数 */
    private int retryTimes;
    /**
     * Starts at retryTimes and is set only by the retry constructor; on other configs
     * getCurrentRetryIndex and retry throw NullPointerException.
     */
    private AtomicInteger currentRetryIndex;
    /**
     * Stored as given and only read back through getRetryDelay; its unit is not set here.
     */
    private long retryDelay;
    /* 请求发送的数据类型，只对Post请求有效。 */
    private HttpPostRequestBodyType postRequestBodyType;

    public HttpConfig(RequestCachePolicy cachePolicy, HttpResponseCodePolicy responseCodePolicy) {
        this.cachePolicy = cachePolicy;
        this.responseCodePolicy = responseCodePolicy;
    }

    /**
     * Only the first body type is used; with none passed, the body type stays null.
     */
    public HttpConfig(RequestCachePolicy cachePolicy, HttpResponseCodePolicy responseCodePolicy, HttpPostRequestBodyType... postRequestBodyType) {
        this(cachePolicy, responseCodePolicy);
        if (postRequestBodyType.length > 0){
            this.postRequestBodyType = postRequestBodyType[0];
        }
    }

    public HttpConfig(RequestCachePolicy cachePolicy, HttpResponseCodePolicy responseCodePolicy, boolean isRetryWhenFailed, int retryTimes, long retryDelay, HttpPostRequestBodyType... postRequestBodyType) {
        this(cachePolicy, responseCodePolicy, postRequestBodyType);
        // Retries switched on with no count are rejected; with retries off, any count, even zero
        // or negative, is accepted and stored.
        if(isRetryWhenFailed && retryTimes <= 0){
            throw new IllegalArgumentException("illegal retry time.");
        }
        this.isRetryWhenFailed = isRetryWhenFailed;
        this.retryTimes = retryTimes;
        this.currentRetryIndex = new AtomicInteger(retryTimes);
        this.retryDelay = retryDelay;
    }

    public RequestCachePolicy getCachePolicy() {
        return cachePolicy;
    }

    public HttpResponseCodePolicy getResponseCodePolicy() {
        return responseCodePolicy;
    }

    public boolean isRetryWhenFailed() {
        return isRetryWhenFailed;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public HttpPostRequestBodyType getPostRequestBodyType() {
        return postRequestBodyType;
    }

    public int getCurrentRetryIndex() {
        return currentRetryIndex.get();
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    /**
     * Decrements first and returns the new value: with retryTimes 3, successive calls return 2, 1
     * and 0, then go negative, and nothing here restores the count.
     */
    public int retry(){
        return currentRetryIndex.decrementAndGet();
    }
}
