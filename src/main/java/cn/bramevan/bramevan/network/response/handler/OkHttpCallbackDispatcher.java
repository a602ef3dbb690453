/*
 * Receives OkHttp results for one request and turns them into calls on the request's callback.
 * onResponse hands the response to dispatch, which wraps the body in a data object chosen by the
 * callback's interface, judges success by the request's response-code policy, optionally stores
 * the body in the cache, and posts onSuccess or onFailure to the main thread. Every failure path
 * funnels through onFailure(HttpError), which drops cancelled requests and lets the request retry
 * before the callback hears it. onCacheResponseIfNeeded is a separate entry that replays a cached
 * body to cache-aware callbacks.
 */
package cn.bramevan.bramevan.network.response.handler;

import android.text.TextUtils;

import cn.bramevan.bramevan.network.caches.CacheManager;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCachedCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCachedCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpDownloadCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpRawDataCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpStreamCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpStringCachedCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpStringCallback;
import cn.bramevan.bramevan.network.enums.HttpError;
import cn.bramevan.bramevan.network.enums.RequestCachePolicy;
import cn.bramevan.bramevan.network.request.interfaces.IHttpRequest;
import cn.bramevan.bramevan.network.response.data.impls.OkHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.data.impls.OkHttpResponseBusinessPhpData;
import cn.bramevan.bramevan.network.response.data.impls.OkHttpResponseData;
import cn.bramevan.bramevan.network.response.data.impls.OkHttpResponseFileData;
import cn.bramevan.bramevan.network.response.data.impls.OkHttpResponseRawData;
import cn.bramevan.bramevan.network.response.data.impls.OkHttpResponseStreamData;
import cn.bramevan.bramevan.network.response.data.impls.OkHttpResponseStringData;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseData;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseFileData;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseStringData;
import cn.bramevan.bramevan.threads.ThreadUtils;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.ReflectUtils;
import cn.bramevan.bramevan.util.Trace;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpCallbackDispatcher implements Callback {
    /**
     * Both are set once in the constructor; a null callback makes onSuccess and onFailure do
     * nothing, and request supplies the policies, cache key, download file and cancellation state.
     */
    private IHttpCallback callback;
    private IHttpRequest request;

    public OkHttpCallbackDispatcher(IHttpRequest request, IHttpCallback callback) {
        this.callback = callback;
        this.request = request;
    }

    public void dispatch(Response response) {
            try {
                // Any exception while building the data or judging the code, including a failed
                // download write or bad JSON, becomes a failure through handleExceptions.
                IHttpResponseData httpResponseData = buildResponseData(response.body(), callback);
                dispatchRealCallback(response.code(), httpResponseData);
            } catch (Exception e) {
                handleExceptions(response.code(), e);
                e.printStackTrace();
            } finally {
                // Closing in finally releases the body even when building or dispatching throws.
                response.body().close();
            }
    }

    /**
     * The responseCode reaches the callback only for exceptions that are neither IO nor JSON
     * errors, through unknownError together with the exception message.
     */
    private void handleExceptions(int responseCode, Exception e) {
        if (e instanceof IOException) {
            onFailure(HttpError.ERROR_IO);
        } else if (e instanceof JSONException) {
            onFailure(HttpError.ERROR_INVALID_JSON);
        } else {
            onFailure(HttpError.unknownError(responseCode, e.getMessage()));
        }
        e.printStackTrace();
    }

    /**
     * The instanceof chain is checked in order, so a callback implementing several of these
     * interfaces gets the data type of the first match. A callback matching none gets plain
     * OkHttpResponseData, and onSuccess then calls nothing for it.
     */
    private <T> IHttpResponseData buildResponseData(ResponseBody responseBody, IHttpCallback<T> callback) throws Exception {
        IHttpResponseData data;
        if (callback instanceof IHttpRawDataCallback) {
            data = new OkHttpResponseRawData(responseBody);
        } else if (callback instanceof IHttpStreamCallback) {
            data = new OkHttpResponseStreamData(responseBody);
        } else if (callback instanceof IHttpStringCallback) {
            data = new OkHttpResponseStringData(responseBody);
        } else if (callback instanceof IHttpBusinessDataCallback) {
            data = new OkHttpResponseBusinessData<>(responseBody, ReflectUtils.getParameterType(callback.getClass(), IHttpCallback.class));
        } else if (callback instanceof IHttpBusinessPhpDataCallback) {
            data = new OkHttpResponseBusinessPhpData<>(responseBody, ReflectUtils.getParameterType(callback.getClass(), IHttpCallback.class));
        } else if (callback instanceof IHttpDownloadCallback) {
            // Download callbacks write the body to the request's download file first; the data
            // then refers to that file, not to the body.
            writeFile(responseBody);
            data = new OkHttpResponseFileData(request.getDownloadFile());
        } else {
            data = new OkHttpResponseData(responseBody);
        }
        return data;
    }

    /**
     * Throws IOException when FileUtils.writeFile reports false, which handleExceptions turns into
     * ERROR_IO; the boolean it returns is not read by buildResponseData.
     */
    private boolean writeFile(ResponseBody responseBody) throws Exception{
        boolean isSuccessed = false;
        boolean downloadResult = FileUtils.writeFile(responseBody.byteStream(), request.getDownloadFile());
        if (!downloadResult) {
            throw new IOException("Download file failed due to file not existed");
        }
        return isSuccessed;
    }

    /**
     * HTTP_STATUS_CODE judges by the status code, and BRAMEVAN_SERVER_CODE by the "code" field in the
     * JSON body. Any other policy leaves the code at 0, which counts as success. bodyString is
     * only filled under the server-code policy, and it is the value passed to the cache.
     */
    private void dispatchRealCallback(int statusCode, IHttpResponseData responseData) {
        int errorCode = 0;
        String bodyString = "";
        switch (request.getResponseCodePolicy()) {
            case HTTP_STATUS_CODE:
                errorCode = statusCode;
                break;
            case BRAMEVAN_SERVER_CODE:
                // Only string-backed data can be read here, so other data types leave bodyString
                // empty and fail below under this policy.
                if (responseData instanceof IHttpResponseStringData) {
                    bodyString = ((IHttpResponseStringData) responseData).string();
                }
                if (TextUtils.isEmpty(bodyString)) {
                    // An empty body fails here without reaching the cache or the success path.
                    onFailure(HttpError.ERROR_INVALID_RESPONSE_BODY);
                    return;
                } else {
                    try {
                        // Example: a body whose code field is the string 200 yields errorCode 200;
                        // a missing or non-numeric code makes parseInt throw and is reported as an
                        // invalid body.
                        JSONObject responseJson = JSON.parseObject(bodyString);
                        errorCode = Integer.parseInt(responseJson.getString("code"));
                    } catch (Exception e) {
                        onFailure(HttpError.ERROR_INVALID_RESPONSE_BODY);
                        return;
                    }
                }
                break;
            default:
                break;
        }
            Trace.e("-------------------发起登录请求错误token------------1");
        // Success means 200 to 299 or 0; for example 404 under the status-code policy fails with
        // invalidHttpStatusCode(404).
        if ((errorCode >= 200 && errorCode < 300) || errorCode == 0) {
            Trace.e("-------------------发起登录请求错误token------------2");
            // With ReturnCacheFirstThenLoad, success is reported only when
            // CacheManager.cacheResponseIfNeeded returns true; any cache policy other than the two
            // checked here reports neither success nor failure.
            if (request.getCachePolicy() == RequestCachePolicy.ReturnCacheFirstThenLoad) {
                if (CacheManager.cacheResponseIfNeeded(request.getCacheKey(), bodyString)) {
                    Trace.e("-------------------发起登录请求错误token------------3");
                    onSuccess(errorCode, responseData);
                }
            } else if (request.getCachePolicy() == RequestCachePolicy.IgnoreCache){
                Trace.e("-------------------发起登录请求错误token------------4");
                onSuccess(errorCode, responseData);
            }
        } else {
            // This reports the code judged by the policy: a body code of 401 under HTTP 200
            // reports 401.
            onFailure(HttpError.invalidHttpStatusCode(errorCode));
            Trace.e("-------------------发起登录请求错误token------------5");
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failures reported by OkHttp, where no response arrived, all map to ERROR_IO.
        onFailure(HttpError.ERROR_IO);
    }

    protected void onSuccess(final int httpStatusCode, final IHttpResponseData responseData) {
        // Checked before posting, so a request cancelled after this check can still receive
        // onSuccess on the main thread.
        if (callback == null || request.isCancelled()) return;
        ThreadUtils.dispatchToMainThread(new Runnable() {
            @Override
            public void run() {
                // The casts rely on buildResponseData having built the matching data class, since
                // both chains test the callback types in the same order.
                if (callback instanceof IHttpRawDataCallback) {
                    ((IHttpRawDataCallback) callback).onSuccess(httpStatusCode, (OkHttpResponseRawData) responseData);
                } else if (callback instanceof IHttpStreamCallback) {
                    ((IHttpStreamCallback) callback).onSuccess(httpStatusCode, (OkHttpResponseStreamData) responseData);
                } else if (callback instanceof IHttpStringCallback) {
                    ((IHttpStringCallback) callback).onSuccess(httpStatusCode, (OkHttpResponseStringData) responseData);
                } else if (callback instanceof IHttpBusinessDataCallback) {
                    ((IHttpBusinessDataCallback) callback).onSuccess(httpStatusCode, (OkHttpResponseBusinessData) responseData);
                } else if (callback instanceof IHttpBusinessPhpDataCallback) {
                    ((IHttpBusinessPhpDataCallback) callback).onSuccess(httpStatusCode, (OkHttpResponseBusinessPhpData) responseData);
                } else if (callback instanceof IHttpDownloadCallback) {
                    ((IHttpDownloadCallback) callback).onSuccess(httpStatusCode, (IHttpResponseFileData) responseData);
                }
            }
        });
    }

    public void onFailure(final HttpError httpError) {
        // invalidHttpStatusCode and unknownError write their code and message into one shared
        // constant, so they are read now, before another failure writes its own.
        final int errorCode = httpError.getErrorCode();
        final String errorMessage = httpError.getErrorMessage();
        if (callback != null && !request.isCancelled()) {
            // A cancelled request is dropped, as in onSuccess. Otherwise the callback hears the
            // failure only if the request declines to retry.
            if (!request.retryIfNeeded(callback)) {
                Trace.e("@@@@", "failed:" + request.getUrl() + ":" + errorMessage);
                ThreadUtils.dispatchToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
            }
        }
    }

    /**
     * Replays the cached body for the request's cache key to a cache-aware callback; any other
     * callback type is rejected with IllegalArgumentException before the cache is read.
     */
    public <T> void onCacheResponseIfNeeded(final IHttpCallback<T> callback) {
        if (!(callback instanceof IHttpStringCachedCallback ||
                callback instanceof IHttpBusinessDataCachedCallback ||
                callback instanceof IHttpBusinessPhpDataCachedCallback)) {
            throw new IllegalArgumentException("Cache mode should use cache callback");
        }
        // The cache is read on the calling thread; only the callback calls are posted to the main
        // thread.
        final String cache = CacheManager.getHttpCache(request.getCacheKey());
        ThreadUtils.dispatchToMainThread(new Runnable() {
            @Override
            public void run() {
                // A missing or empty cache entry goes to onCachedFailed rather than
                // onCachedSuccess.
                if (!TextUtils.isEmpty(cache)) {
                    if (callback instanceof IHttpStringCachedCallback) {
                        ((IHttpStringCachedCallback) callback).onCachedSuccess(288, new OkHttpResponseStringData(cache));
                    } else if (callback instanceof IHttpBusinessDataCachedCallback) {
                        try {
                            ((IHttpBusinessDataCachedCallback) callback).onCachedSuccess(288, new OkHttpResponseBusinessData<>(cache, ReflectUtils.getParameterType(callback.getClass(), IHttpCallback.class)));
                        } catch (JSONException e) {
                            // Unparseable cached JSON goes through handleExceptions, so it reaches
                            // onFailure and may trigger the request's retry rather than
                            // onCachedFailed.
                            handleExceptions(HttpError.ERROR_INVALID_JSON.getErrorCode(), e);
                        }
                    } else if (callback instanceof IHttpBusinessPhpDataCachedCallback) {
                        try {
                            ((IHttpBusinessPhpDataCachedCallback) callback).onCachedSuccess(288, new OkHttpResponseBusinessPhpData<>(cache, ReflectUtils.getParameterType(callback.getClass(), IHttpCallback.class)));
                        } catch (JSONException e) {
                            handleExceptions(HttpError.ERROR_INVALID_JSON.getErrorCode(), e);
                        }
                    }
                } else {
                    if (callback instanceof IHttpStringCachedCallback) {
                        ((IHttpStringCachedCallback) callback).onCachedFailed();
                    } else if (callback instanceof IHttpBusinessDataCachedCallback) {
                        ((IHttpBusinessDataCachedCallback) callback).onCachedFailed();
                    } else if (callback instanceof IHttpBusinessPhpDataCachedCallback) {
                        ((IHttpBusinessPhpDataCachedCallback) callback).onCachedFailed();
                    }
                }
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Any HTTP response, including error statuses, comes here; whether it counts as success is
        // decided in dispatchRealCallback.
        dispatch(response);
    }
}
