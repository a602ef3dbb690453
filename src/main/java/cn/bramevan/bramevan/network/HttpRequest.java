/*
 * Sends GET and POST requests to the app's server through two shared AsyncHttpClient instances,
 * attaching headers that are rebuilt on every call from the current user, the primary baby and the
 * device id. A GET can first answer the caller from a disk cache keyed by an MD5 of the URL and
 * parameters. It then fetches from the network, and delivers and stores the response only if it
 * changed. Text-based GET and POST responses pass through a wrapper that treats an empty body,
 * unparseable JSON, or a "code" other than 0 or 200–299 as a failure. Form posts send a JSON body
 * unless a File value forces multipart, in which case the JSON Content-Type header is dropped.
 */
package cn.bramevan.bramevan.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TDiskCache;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.kymjs.kjframe.utils.CipherUtils;

public class HttpRequest {

    /**
     * Filter and sort values exposed for callers; the sort values take the form field:direction,
     * e.g. createtime descending.
     */
    public static final String Filter_All="all";
    public static final String Filter_Age="adptage";

    public static final String Sort_Hot="hot:asc";
    public static final String Sort_Latest="createtime:desc";


    /**
     * Status (160+128 = 288) handed to onSuccess when the body comes from the disk cache, so a
     * handler can tell a cached delivery from a network one.
     */
    public static final int RESULT_CODE_FROM_CACHE = 160+128;

    /**
     * Chooses whether get answers from the disk cache before the network call; IgnoreCache also
     * skips the response-code wrapper, so the caller's handler receives the raw network callbacks.
     */
    public static enum RequestCachePolicy {
        ReturnCacheFirstThenLoad,
        IgnoreCache,
    }

    /**
     * 获取服务端资源
     *
     * @param context 上下文
     * @param relativePath 相对路径
     * @param responseHandler 回调
     */
    public static RequestHandle get(Context context,String relativePath,TextHttpResponseHandler responseHandler) {
        // Defaults to the configured base URL, no parameters and the cache-first policy.
        return get(context, ServiceUrls.getBaseUrl(context), relativePath, null, RequestCachePolicy.ReturnCacheFirstThenLoad, responseHandler);
    }

    /**
     * 获取服务端资源（包含参数）
     *
     * @param context 上下文
     * @param relativePath 相对路径
     * @param params 参数列表
     * @param responseHandler 回调
     */
    public static RequestHandle get(Context context,String relativePath,HashMap<String,String> params,TextHttpResponseHandler responseHandler) {
        return get(context, ServiceUrls.getBaseUrl(context), relativePath, params, RequestCachePolicy.ReturnCacheFirstThenLoad, responseHandler);
    }

    /**
     * 获取服务端资源
     *
     * @param context 上下文
     * @param baseUrl 根路径（为null时 则用相对路径获取服务端资源）
     * @param relativePath 相对路径
     * @param responseHandler 回调
     */
    public static RequestHandle get(Context context,String baseUrl,String relativePath,TextHttpResponseHandler responseHandler) {
        return get(context, baseUrl, relativePath, null, RequestCachePolicy.ReturnCacheFirstThenLoad, responseHandler);
    }

    /**
     * 获取服务端资源 （对本地数据为缓存策略的说明）
     *
     * @param context 上下文
     * @param relativePath 相对路径
     * @param policy 本地数据为缓存策略 （首先获取本地缓存资源再通知更新数据 RequestCachePolicy.ReturnCacheFirstThenLoad;直接从网络获取 RequestCachePolicy.IgnoreCache（显示缓存中加载））
     * @param responseHandler 回调
     */
    public static RequestHandle get(Context context,String relativePath,RequestCachePolicy policy,TextHttpResponseHandler responseHandler) {
        return get(context, ServiceUrls.getBaseUrl(context), relativePath, null, policy, responseHandler);
    }

    /**
     * 获取服务端资源
     *
     * @param context 上下文
     * @param baseUrl 根路径（为null时 则用相对路径获取服务端资源）
     * @param relativePath 相对路径
     * @param policy 本地数据为缓存策略 （首先获取本地缓存资源再通知更新数据 RequestCachePolicy.ReturnCacheFirstThenLoad;直接从网络获取 RequestCachePolicy.IgnoreCache（显示缓存中加载））
     * @param responseHandler 回调
     */
    public static RequestHandle get(Context context,String baseUrl,String relativePath,RequestCachePolicy policy,TextHttpResponseHandler responseHandler) {
        return get(context, baseUrl, relativePath, null, policy, responseHandler);
    }

    /**
     * 获取服务端资源
     *
     * @param context 上下文
     * @param relativePath 相对路径
     * @param params 参数列表
     * @param policy 本地数据为缓存策略 （首先获取本地缓存资源再通知更新数据 RequestCachePolicy.ReturnCacheFirstThenLoad;直接从网络获取 RequestCachePolicy.IgnoreCache（显示缓存中加载））
     * @param responseHandler 回调
     */
    public static RequestHandle get(Context context,String relativePath,HashMap<String,String> params,RequestCachePolicy policy,TextHttpResponseHandler responseHandler) {
        return get(context, ServiceUrls.getBaseUrl(context), relativePath, params, policy, responseHandler);
    }

    /**
     * 获取服务端资源
     *
     * @param context  上下文
     * @param baseUrl  根路径（为null时 则用相对路径获取服务端资源）
     * @param relativePath  相对路径
     * @param params  参数列表
     * @param responseHandler  回调
     */
    public static RequestHandle get(Context context,String baseUrl,String relativePath,HashMap<String,String> params,TextHttpResponseHandler responseHandler) {
        // Every overload funnels into the six-argument get below, filling in the base URL, null
        // params or the cache-first policy as needed.
        return get(context, baseUrl, relativePath, params, RequestCachePolicy.ReturnCacheFirstThenLoad, responseHandler);
    }


    /**
     * 获取服务端资源
     *
     * @param context  上下文
     * @param baseUrl  根路径（为null时 则用相对路径获取服务端资源）
     * @param relativePath  相对路径
     * @param params  参数列表
     * @param policy 本地数据为缓存策略
     * @param responseHandler  回调
     */
    public static RequestHandle get(final Context context, String baseUrl , String relativePath, HashMap<String, String> params, final RequestCachePolicy policy, final TextHttpResponseHandler responseHandler) {
    	// With IgnoreCache this stays the caller's own handler, so neither the code check nor
    	// caching happens.
    	TextHttpResponseHandler handle = responseHandler;
    	if (policy==RequestCachePolicy.ReturnCacheFirstThenLoad) {
            // The same derivation is used by isCacheAvailable, so both agree on which entry
            // belongs to these arguments.
            final String cacheKey=cacheKey(baseUrl,relativePath,params);
			String cache = getCache(context,cacheKey);
	        // getCache already maps an empty entry to null; the trim check also skips
	        // whitespace-only text, which then counts as differing from, and is replaced by, any
	        // valid response.
	        if (cache!=null) {
	            if (cache.trim().length()>0) {
	                if (responseHandler != null) {
	                    // Delivered synchronously on the calling thread, before any network
	                    // request is made.
	                    responseHandler.onSuccess(RESULT_CODE_FROM_CACHE,getHeaders(context),cache);
	                }
	                // Offline with a usable cache, the cached answer stands and the method returns
	                // null instead of a handle; offline without a cache still sends the request,
	                // whose failure reaches the caller.
	                if (!Utils.isNetworkAvailable(context)) {
	                	return null;
					}
	            }
            }
			// The wrapper adds the server's JSON code check and, on success, the comparison
			// against the cached text.
			handle = new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    Trace.e(HttpRequest.class.getSimpleName(), statusCode + ","
                            + responseString);
                    if (responseHandler != null) {
                        responseHandler.onFailure(statusCode, headers, responseString, throwable);
                    }
                }


                @Override
                public void onSuccess(int statusCode, Header[] headers,String responseString) {
                    Trace.d(HttpRequest.class.getSimpleName(), statusCode + ","+ responseString);
                    // An empty body is reported as a failure even when the HTTP status is a
                    // success.
                    if (TextUtils.isEmpty(responseString)) {
                        if (responseHandler != null) {
                            responseHandler.onFailure(statusCode, headers,responseString, new Throwable());
                        }
                    } else {
                        // 根据返回状态码来判断请求是否成功
                        int code = 0;
                        try {
                            // A missing "code" makes getString return null and parseInt throw, so
                            // the response goes to onFailure like malformed JSON. Example:
                            // {"code":"404"} parses to 404 and fails below, {"code":"0"} succeeds.
                            code = Integer.parseInt(JSON.parseObject(responseString).getString("code"));
                        } catch (Exception e) {
                            if (responseHandler != null) {
                                responseHandler.onFailure(statusCode, headers,responseString, new Throwable());
                            }
                            return;
                        }
                        if ((code >= 200 && code < 300) || (code == 0)) {
                            if (responseHandler != null) {
                            	// If the network body equals the cached text already delivered, no
                            	// second callback is made and the entry is left as is; a changed
                            	// body is delivered and overwrites the entry.
                            	if (cache==null || (!cache.equals(responseString))) {
									responseHandler.onSuccess(statusCode, headers,responseString);
									TDiskCache.getInstance(context).put(cacheKey, responseString);
									// The expiry stamp is now plus 1000*60*60*24 = 86,400,000 ms
									// (one day), stored as a decimal string under the cache key
									// with an _expire_time suffix.
									TDiskCache.getInstance(context).put(cacheKey+"_expire_time", (System.currentTimeMillis()+(1000*60*60*24))+"");
								}
                            }
                        } else {
                            if (responseHandler != null) {
                                responseHandler.onFailure(statusCode, headers,responseString, new Throwable());
                            }
                        }
                    }
                }
            };
        }
        RequestHandle resultHandle = null;
    	// A null base URL means relativePath is the full URL; otherwise the two are concatenated
    	// with no separator added, so one of them must carry the slash.
    	if (baseUrl!=null) {
    		Trace.e("url", "url:"+baseUrl+relativePath);
			// Headers are rebuilt for each request, so a login or baby change applies from the
			// next call on.
			resultHandle = client.get(context.getApplicationContext(),baseUrl+relativePath, getHeaders(context), new RequestParams(params), handle);
		}else {
			Trace.e("url", "url:"+relativePath);
			resultHandle = client.get(context.getApplicationContext(),relativePath, getHeaders(context), new RequestParams(params), handle);
		}
        return resultHandle;
    }

    /**
     * 向服务端提交数据
     *
     * @param context 上下文
     * @param relativePath 相对路径
     * @param params 参数列表
     * @param responseHandler 回调
     */
    public static RequestHandle post(Context context, String relativePath, HashMap<String, Object> params, final TextHttpResponseHandler responseHandler) {
        return post(context, ServiceUrls.getBaseUrl(context), relativePath, params, responseHandler);
    }

    /**
     * 向服务端提交数据
     *
     * @param context 上下文
     * @param baseUrl 根路径
     * @param relativePath 相对路径
     * @param params 参数列表
     * @param responseHandler 回调
     */
    public static RequestHandle post(Context context,String baseUrl,String relativePath,HashMap<String,Object> params,final TextHttpResponseHandler responseHandler) {
        context=context.getApplicationContext();
        RequestParams requestParams = new RequestParams();
        boolean hasFiles = false;
        // Each File value becomes a file part; every other value is put as a plain object.
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if (entry.getValue() instanceof File) {
                hasFiles = true;
                File file = (File)entry.getValue();
                try {
                    // Throws when the file cannot be opened; the handler then gets status 0 with
                    // null headers, no request is sent and the method returns null.
                    requestParams.put(entry.getKey(), file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    if (responseHandler != null) {
                        responseHandler.onFailure(0, null, (String) null, e);
                    }
                    return null;
                }
            }else {
                requestParams.put(entry.getKey(), entry.getValue());
            }

        }

        // Any file switches the whole body to multipart; otherwise the parameters are serialized
        // as a JSON body, matching the default application/json header.
        if (hasFiles) {
            requestParams.setForceMultipartEntityContentType(true);
        }else {
            requestParams.setUseJsonStreamer(true);
        }

        // Same code check as get's wrapper, but nothing is written to the cache.
        TextHttpResponseHandler handle = new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                if (responseHandler != null) {
                    responseHandler.onFailure(statusCode, headers, responseString, throwable);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (TextUtils.isEmpty(responseString)) {
                    if (responseHandler != null) {
                        responseHandler.onFailure(statusCode, headers,responseString, new Throwable());
                    }
                } else {
                 // 根据返回状态码来判断请求是否成功
                    int code = 0;
                    try {
                        code = Integer.parseInt(JSON.parseObject(responseString).getString("code"));

                    } catch (Exception e) {
                        if (responseHandler != null) {
                            responseHandler.onFailure(statusCode, headers,responseString, new Throwable());
                        }
                        return;
                    }
                    if ((code >= 200 && code < 300) || (code == 0)) {
                        if (responseHandler!=null) {
                            responseHandler.onSuccess(statusCode, headers,responseString);
                        }
                    } else {
                        if (responseHandler != null) {
                            responseHandler.onFailure(statusCode, headers,responseString, new Throwable());
                        }
                    }
                }
            }
        };
        // A multipart body carries its own Content-Type with a boundary, so the fixed
        // application/json header is removed for it; the null content-type argument adds no
        // further header.
        return client.post(context.getApplicationContext(), baseUrl+relativePath, hasFiles ? withoutContentType(getHeaders(context)) : getHeaders(context), requestParams, null,handle);
    }

    /**
     * Separate client used only by postAudio: a timeout of 1,000,000 ms (about 16.7 minutes) and
     * one retry, against 10,000 ms for client.
     */
    public static AsyncHttpClient clientPost;
    static {
        clientPost = new AsyncHttpClient();
        clientPost.setMaxRetriesAndTimeout(1, 1000000);
        clientPost.setEnableRedirects(true);
        clientPost.setTimeout(1000000);
        clientPost.setMaxConnections(100);
    }

    /**
     * Builds parameters exactly like post but sends them through clientPost and hands the response
     * to the given handler unwrapped, so no JSON code check is applied.
     */
    public static RequestHandle postAudio (Context context, String baseUrl, String relativePath,HashMap<String,Object> params,final ResponseHandlerInterface responseHandler) {
        context=context.getApplicationContext();
        RequestParams requestParams = new RequestParams();
        boolean hasFiles = false;
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if (entry.getValue() instanceof File) {
                hasFiles = true;
                File file = (File)entry.getValue();
                try {
                    requestParams.put(entry.getKey(), file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // The failure goes through sendFailureMessage, the handler-interface route,
                    // with status 0, and no request is sent.
                    responseHandler.sendFailureMessage(0, null, null, e);
                    return null;
                }
            }else {
                requestParams.put(entry.getKey(), entry.getValue());
            }

        }

        if (hasFiles) {
            requestParams.setForceMultipartEntityContentType(true);
        }else {
            requestParams.setUseJsonStreamer(true);
        }
        Log.e("c",baseUrl+relativePath);
        return clientPost.post(context.getApplicationContext(), baseUrl+relativePath, hasFiles ? withoutContentType(getHeaders(context)) : getHeaders(context), requestParams, null,responseHandler);
    }


    /**
     * Posts a prebuilt entity as application/json through the short-timeout client; the handler
     * receives raw responses.
     */
    public static RequestHandle post(Context context, String baseUrl, String relativePath, HttpEntity entity, final ResponseHandlerInterface responseHandler) {
        context=context.getApplicationContext();
        return client.post(context.getApplicationContext(), baseUrl+relativePath, getHeaders(context), entity, "application/json", responseHandler);
    }


    /**
     * Built on the first getHeaders call and reused for the rest of the process, so version and
     * channel are read only once.
     */
    private static Header[] basicHeaders=null;

    /**
     * Shared client for get and both non-audio posts: 10-second timeout, one retry, redirects
     * followed, up to 100 connections.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    static
    {
        client.setMaxRetriesAndTimeout(1, 10000);
        client.setEnableRedirects(true);
        client.setTimeout(10000);
        client.setMaxConnections(100);
    }

    /**
     * Returns null for both a missing and an empty entry, so callers need to test only for null.
     */
    public static String getCache(Context context,String cacheKey){
		String cache = TDiskCache.getInstance(context).get(cacheKey);
        if (cache==null || cache.length()<=0) {
            cache = null;
        }
		return cache;
	}

    /**
     * The key is the MD5 of baseUrl, relativePath and each parameter key and value appended in the
     * map's iteration order; a null baseUrl is appended as the text null.
     */
    private static String cacheKey(String baseUrl,String relativePath,HashMap<String, String> params){
        StringBuffer cacheKey = new StringBuffer();
        cacheKey.append(baseUrl);
        cacheKey.append(relativePath);

        if (params!=null) {
            Iterator<Map.Entry<String, String>> entrys = params.entrySet().iterator();
            while (entrys.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) entrys.next();
                cacheKey.append(entry.getKey());
                cacheKey.append(entry.getValue());
            }
        }

        final String cacheKeyStr=CipherUtils.md5(cacheKey.toString());
        return cacheKeyStr;
    }

    /**
     * Tells whether a non-empty entry exists under the key that get would use for the same
     * arguments.
     */
    public static boolean isCacheAvailable (Context context, String baseUrl, String relativePath, HashMap<String, String> params) {
        final String cacheKey=cacheKey(baseUrl,relativePath,params);
        String cache = getCache(context,cacheKey);
        return (cache!=null);
    }

    /**
     * Returns a fresh array on every call: five fixed headers, then user, baby and device headers
     * depending on login state, whether a primary baby exists, and whether a device id is known.
     */
    private static Header[] getHeaders(Context context) {

        boolean isLogin = false;
        boolean hasBaby = false;

        String deviceInfoId = Utils.getUid(context);
        Trace.i("deviceInfoId", "" + deviceInfoId);

        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        isLogin = (userInfo.getStatus() == UserStatus.Login);
        hasBaby = (UserManager.getInstance().findPrimaryBaby()!=null);

        // The size must match the branches below exactly, or slots stay null or run past the end.
        // Example: logged in, with a baby and a device id gives 5+1+1+1+2 = 10, filling indices
        // 0–9; none of the three gives 5.
        int headerCount = 5;
        if (isLogin) {
            headerCount ++;
        }if (hasBaby) {
            headerCount ++;
        }
        if (!TextUtils.isEmpty(deviceInfoId)) {
            headerCount ++;
        }
        if (hasBaby&&isLogin) {
            headerCount+=2;
        }
        Header[] headers = new Header[headerCount];
        if (basicHeaders==null) {
            basicHeaders = new Header[]{
                    new BasicHeader("X-OS", "android"),
                    new BasicHeader("X-AppVersion", getVersion(context)),
                    new BasicHeader("X-Product", "cn.bramevan.bramevan"),
                    new BasicHeader("X-AppChannel", Utils.getChannel(context)),
                    new BasicHeader("Content-Type","application/json")
            };
        }
        // The five fixed headers occupy the first slots in every case.
        headers[0] = basicHeaders[0];
        headers[1] = basicHeaders[1];
        headers[2] = basicHeaders[2];
        headers[3] = basicHeaders[3];
        headers[4] = basicHeaders[4];
        // Logged in with a baby, the two extra slots hold X-BabyId and X-BBJ-Token, so the device
        // id lands at index 9.
        if (hasBaby&&isLogin) {
            // X-UserAge is the primary baby's birthday value minus 1000*60*60*24 = 86,400,000,
            // sent as a decimal string.
            headers[5] = new BasicHeader("X-UserAge", String.valueOf(UserManager.getInstance().findPrimaryBaby().getBirthday()-1000*60*60*24));
            headers[6] = new BasicHeader("X-UserId", userInfo.getId()+"");
            headers[7] = new BasicHeader("X-BabyId", "");
            headers[8] = new BasicHeader("X-BBJ-Token", "");
            if (!TextUtils.isEmpty(deviceInfoId)) {
                headers[9] = new BasicHeader("X-BBJ-DeviceId", deviceInfoId);
            }
        }else if (hasBaby) {
            headers[5] = new BasicHeader("X-UserAge", String.valueOf(UserManager.getInstance().findPrimaryBaby().getBirthday()-1000*60*60*24));
            if (!TextUtils.isEmpty(deviceInfoId)) {
                headers[6] = new BasicHeader("X-BBJ-DeviceId", deviceInfoId);
            }
        }else if (isLogin) {
            headers[5] = new BasicHeader("X-UserId", userInfo.getId()+"");
            if (!TextUtils.isEmpty(deviceInfoId)) {
                headers[6] = new BasicHeader("X-BBJ-DeviceId", deviceInfoId);
            }
        }else if (!hasBaby&&!isLogin) {
            if (!TextUtils.isEmpty(deviceInfoId)) {
                headers[5] = new BasicHeader("X-BBJ-DeviceId", deviceInfoId);
            }
        }
        return headers;
    }

    /**
     * Copies every non-null header except Content-Type, matched case-insensitively; a ten-entry
     * array from getHeaders yields nine.
     */
    private static Header[] withoutContentType(Header[] headers) {
        ArrayList<Header> kept = new ArrayList<Header>();
        for (Header header : headers) {
            if (header != null && !"Content-Type".equalsIgnoreCase(header.getName())) {
                kept.add(header);
            }
        }
        return kept.toArray(new Header[kept.size()]);
    }

    private static String getVersion(Context context) {
        return Utils.getVersionName(context);
    }
}
