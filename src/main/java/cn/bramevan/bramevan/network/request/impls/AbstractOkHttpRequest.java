/*
 * Builds and runs one asynchronous OkHttp call from settings gathered through chained setters, and
 * subclasses supply the Request through generateRequest. execute() permits one run per instance,
 * can serve cached data first, and reports a no-network failure without making a call. Otherwise
 * it builds a client, registers the request with HttpEngine and enqueues it. retryIfNeeded() runs
 * a shallow copy, so every attempt shares one RetryConfig counter. HeaderInterceptor replaces each
 * call's headers with app, user and device values.
 */
package cn.bramevan.bramevan.network.request.impls;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.network.HttpConstants;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpCallback;
import cn.bramevan.bramevan.network.entities.RetryConfig;
import cn.bramevan.bramevan.network.enums.HttpError;
import cn.bramevan.bramevan.network.enums.HttpResponseCodePolicy;
import cn.bramevan.bramevan.network.enums.RequestCachePolicy;
import cn.bramevan.bramevan.network.https.HttpsUtils;
import cn.bramevan.bramevan.network.request.interfaces.IHttpRequest;
import cn.bramevan.bramevan.network.response.handler.OkHttpCallbackDispatcher;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.kymjs.kjframe.utils.CipherUtils;

/**
 * OkHttp网络请求抽象类
 */
public abstract class AbstractOkHttpRequest<T extends AbstractOkHttpRequest> implements IHttpRequest<T>,
        Cloneable {

    /**
     * Per-request headers, created lazily by addHeader. OkHttpPostRequest copies them onto its
     * Request when the map exists.
     */
    protected HashMap<String, String> headerMap;
    /**
     * Set on the first execute(). A second execute() on the same instance throws until clone()
     * clears the flag.
     */
    private AtomicBoolean isExecuted = new AtomicBoolean(false);
    /**
     * Set by cancel() once a call exists. A cancelled request starts no retries.
     */
    private AtomicBoolean isCancelled = new AtomicBoolean(false);
    private String url;
    private HttpsUtils.SSLParams sslParams;
    private File downloadFile;
    /**
     * Integer form of the caller's tag, produced by HttpEngine.trasformTag and placed on the built
     * Request.
     */
    private Integer tag;
    private Long timeout;
    /**
     * The OkHttp call from the latest execute(). It stays null before that, and then cancel() does
     * nothing.
     */
    private Call call;
    private RetryConfig retryConfig;
    private OkHttpClient.Builder httpClientBuilder;
    private String baseUrl;
    private boolean isUseCommonHeader;
    private boolean isUseBaseUrl;
    private String cacheKey;
    private RequestCachePolicy cachePolicy;
    private HttpResponseCodePolicy responseCodePolicy;

    /**
     * Defaults are no caching, server-code response handling and common headers on. The engine's
     * base URL is prefixed only if it is non-empty at construction; a later setBaseUrl() does not
     * change isUseBaseUrl.
     */
    public AbstractOkHttpRequest(String url) {
        this.url = url;
        this.cachePolicy = RequestCachePolicy.IgnoreCache;
        this.responseCodePolicy = HttpResponseCodePolicy.BRAMEVAN_SERVER_CODE;
        this.httpClientBuilder = new OkHttpClient.Builder();
        this.baseUrl = HttpEngine.getInstance().getBaseUrl();
        this.isUseBaseUrl = !TextUtils.isEmpty(baseUrl);
        this.isUseCommonHeader = true;
    }

    @Override
    public T setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return (T) this;
    }

    @Override
    public T setUrl(@NonNull String url) {
        this.url = url;
        return (T) this;
    }

    @Override
    public T setCachePolicy(@NonNull RequestCachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
        return (T) this;
    }

    @Override
    public T setResponseCodePolicy(@NonNull HttpResponseCodePolicy responseCodePolicy) {
        this.responseCodePolicy = responseCodePolicy;
        return (T) this;
    }

    /**
     * Builds SSL parameters from the given certificate streams. getHttpClient applies them only
     * when they are set.
     */
    @Override
    public T setCertificate(InputStream... inputStream) {
        sslParams = HttpsUtils.getSslSocketFactory(null, null, inputStream);
        return (T) this;
    }

    @Override
    public T setCertificate(String certificateKey) {
        // TODO
        return (T) this;
    }

    @Override
    public T setRetry(RetryConfig retryConfig) {
        this.retryConfig = retryConfig;
        return (T) this;
    }

    @Override
    public T addHeader(String key, String value) {
        if (headerMap == null) {
            headerMap = new HashMap<String, String>();
        }
        headerMap.put(key, value);
        return (T) this;
    }

    @Override
    public T setTimeout(long timeout) {
        // Zero or negative timeouts are ignored, which keeps the previous value or the engine
        // default.
        if (timeout > 0) {
            this.timeout = timeout;
        }
        return (T) this;
    }

    @Override
    public T setTag(Object tag) {
        this.tag = HttpEngine.trasformTag(tag);
        return (T) this;
    }

    @Override
    public T setUseCommonHeader(boolean isUseCommonHeader) {
        this.isUseCommonHeader = isUseCommonHeader;
        return (T) this;
    }

    @Override
    public T setDownloadFile(File downloadFile) {
        this.downloadFile = downloadFile;
        return (T) this;
    }

    @Override
    public T setUseBaseUrl(boolean isUseBaseUrl) {
        this.isUseBaseUrl = isUseBaseUrl;
        return (T) this;
    }

    @Override
    public T setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (T) this;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Integer getTag() {
        return this.tag;
    }

    @Override
    public long getTimeout() {
        // Timeout in milliseconds, as getHttpClient applies it. With no setTimeout call, this is
        // the HttpEngine default.
        return this.timeout == null ? HttpEngine.getInstance().getTimeout() : this.timeout;
    }

    @Override
    public File getDownloadFile() {
        return this.downloadFile;
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    @Override
    public RequestCachePolicy getCachePolicy() {
        return cachePolicy;
    }

    @Override
    public HttpResponseCodePolicy getResponseCodePolicy() {
        return responseCodePolicy;
    }

    @Override
    public RetryConfig getRetryConfig() {
        return retryConfig;
    }

    @Override
    public boolean isUseCommonHeader() {
        return isUseCommonHeader;
    }

    @Override
    public boolean isUseBaseUrl() {
        return isUseBaseUrl;
    }

    @Override
    public void execute(IHttpCallback callback) {
        if (isExecuted.get()) {
            throw new IllegalStateException("Http call already executed");
        }
        isExecuted.set(true);
        OkHttpCallbackDispatcher callbackDispatcher = new OkHttpCallbackDispatcher(this, callback);
        if (callback == null) {
            throw new IllegalArgumentException("Http callback should not be null");
        }
        // With cache-first, the callback can be reached twice: once by the cache step and again by
        // the network result or the no-network failure below.
        if (cachePolicy == RequestCachePolicy.ReturnCacheFirstThenLoad) {
            if (TextUtils.isEmpty(cacheKey)) { // 此处处理不同的网络请求,重用成员变量
                // Without a caller-supplied key, the key is the MD5 of the full URL from
                // buildUrl(), so requests with identical URLs share one cache entry.
                this.cacheKey = CipherUtils.md5(buildUrl());
            }
            callbackDispatcher.onCacheResponseIfNeeded(callback);
        }
        // When offline no call is made, and the failure goes through the same dispatcher the
        // network path uses.
        if (!Utils.isNetworkAvailable(AppApplication.getInstance())) {
            //有网请求,无网缓存
            callbackDispatcher.onFailure(HttpError.ERROR_NO_NETWORK);
        } else {
            OkHttpClient httpClient = getHttpClient();
            Request request = generateRequest();
            // The call is stored so that cancel() can reach it. The dispatcher passed to enqueue
            // receives OkHttp's result.
            call = httpClient.newCall(request);
            HttpEngine.getInstance().putRequest(this); // 每次执行时登记请求
            call.enqueue(callbackDispatcher);
        }
    }

    /**
     * Returns true only when it starts a new attempt, which needs no cancel, a RetryConfig and
     * budget left. With retryTime 2, the first two calls retry and drop the counter to 1 and then
     * 0, and the third returns false. SystemClock.sleep blocks the calling thread for
     * retryDuration milliseconds before the copy runs with the same callback.
     */
    @Override
    public boolean retryIfNeeded(IHttpCallback callBack) {
        boolean retried = false;
        if (!isCancelled.get() && retryConfig != null && retryConfig.needRetry()) {
            retried = true;
            retryConfig.retry();
            AbstractOkHttpRequest request = clone();
            SystemClock.sleep(getRetryConfig().retryDuration);
            request.execute(callBack);
        }
        return retried;
    }

    /**
     * Applies one millisecond timeout to connect, read and write, and uses the shared
     * HttpConstants dispatcher. The header interceptor and the custom SSL setup are added only
     * when enabled.
     */
    private OkHttpClient getHttpClient() {
        long timeout = this.timeout == null ? HttpEngine.getInstance().getTimeout() : this.timeout;
        httpClientBuilder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        httpClientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        httpClientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        httpClientBuilder.dispatcher(HttpConstants.DEFAULT_DISPATCHER);
        if (isUseCommonHeader()) {
            httpClientBuilder.addInterceptor(new HeaderInterceptor());
        }
        if (sslParams != null) {
            httpClientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        }
        return httpClientBuilder.build();
    }

    @Override
    public void cancel() {
        // Before execute() the call is null, so an early cancel neither sets the flag nor stops a
        // later run.
        if (call != null && !isCancelled.get()) {
            call.cancel();
            isCancelled.set(true);
        }
    }

    /**
     * Subclasses build the OkHttp Request here. execute() calls it after getHttpClient(), and only
     * when the network is available.
     */
    abstract Request generateRequest();

    /**
     * Joins the base and relative URL with no separator, so one of them must carry the slash. For
     * example, a base ending in "/v1/" and url "user" give ".../v1/user". The result also feeds
     * the default cache key.
     */
    protected String buildUrl() {
        String url;
        if (isUseBaseUrl()) {
            url = String.format("%s%s", baseUrl, this.url);
        } else {
            url = this.url;
        }
        return url;
    }

    /**
     * Shallow copy: call, headerMap, httpClientBuilder, RetryConfig and both AtomicBoolean flags
     * are the same objects as in this request. Because of this, retries share the retry counter
     * and the cancelled state.
     */
    @Override
    protected AbstractOkHttpRequest clone() {
        AbstractOkHttpRequest request = null;
        try {
            request = (AbstractOkHttpRequest) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        request.reset();
        return request;
    }

    private void reset() {
        this.isExecuted.set(false);
    }

    @Override
    public boolean isCancelled() {
        return isCancelled.get();
    }

    /**
     * 在ok3 拦截器里面添加
     */
    public final class HeaderInterceptor implements Interceptor {

        /**
         * Builds the header set from scratch for every call. Five fixed app headers come first,
         * then user fields chosen by login status and by whether a primary baby exists. The device
         * id is added in every branch when it is non-empty.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {

            HashMap<String, String> headers = new HashMap<String, String>();
            String deviceInfoId = Utils.getUid(AppApplication.getInstance());
            UserInfo userInfo = UserManager.getInstance().getUserInfo();

            boolean isLogin = userInfo.getStatus() == UserStatus.Login;
            boolean hasBaby = UserManager.getInstance().findPrimaryBaby() == null ? false : true;

            headers.put("Content-Type", "application/json");
            headers.put("X-OS", "android");
            headers.put("X-AppVersion", Utils.getVersionName(AppApplication.getInstance()));
            headers.put("X-Product", "cn.bramevan.bramevan");
            headers.put("X-AppChannel", Utils.getChannel(AppApplication.getInstance()));

            // Logged in with a baby: age, user id and device id. Baby only: age and device id.
            // Login only: user id and device id. Neither: device id.
            if (hasBaby && isLogin) {

                if (UserManager.getInstance().findPrimaryBaby() != null) {
                    // 生日不足13位时按秒处理,换算为毫秒
                    if ((UserManager.getInstance().findPrimaryBaby().getBirthday() + "").toString().length() < 13) {
                        // One day (86,400,000 ms) is subtracted after any scaling. For example,
                        // 1500000000 becomes 1500000000000 - 86400000 = 1499913600000, the same
                        // result as the 13-digit input 1500000000000.
                        headers.put("X-UserAge", String.valueOf(UserManager.getInstance().findPrimaryBaby().getBirthday() * 1000L - 86400 * 1000L));
                    } else {
                        headers.put("X-UserAge", String.valueOf(UserManager.getInstance().findPrimaryBaby().getBirthday() - 86400 * 1000L));
                    }
                    headers.put("X-UserId", "" + userInfo.getId());
                    headers.put("X-BabyId", "");//此处需要处理
                    headers.put("X-BBJ-Token", "");
                    if (!TextUtils.isEmpty(deviceInfoId)) {
                        headers.put("X-BBJ-DeviceId", deviceInfoId);
                    }
                }
            } else if (hasBaby) {

                // Same age calculation as above, but no user id is sent because the user is not
                // logged in.
                if (UserManager.getInstance().findPrimaryBaby() != null) {
                    // 生日不足13位时按秒处理,换算为毫秒
                    if ((UserManager.getInstance().findPrimaryBaby().getBirthday() + "").toString().length() < 13) {
                        headers.put("X-UserAge", String.valueOf(UserManager.getInstance().findPrimaryBaby().getBirthday() * 1000L - 86400 * 1000L));
                    } else {
                        headers.put("X-UserAge", String.valueOf(UserManager.getInstance().findPrimaryBaby().getBirthday() - 86400 * 1000L));
                    }
                    if (!TextUtils.isEmpty(deviceInfoId)) {

                        headers.put("X-BBJ-DeviceId", deviceInfoId);
                    }
                }
            } else if (isLogin) {

                headers.put("X-UserId", "" + userInfo.getId());
                if (!TextUtils.isEmpty(deviceInfoId)) {
                    headers.put("X-BBJ-DeviceId", deviceInfoId);
                }
            } else {
                if (!TextUtils.isEmpty(deviceInfoId)) {
                    headers.put("X-BBJ-DeviceId", deviceInfoId);
                }
            }

            // Request.Builder.headers() replaces every header the request already carried,
            // including those from headerMap, with this set.
            Request request = chain.request().newBuilder().headers(Headers.of(headers)).build();

            return chain.proceed(request);
        }
    }
}
