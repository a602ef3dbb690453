/*
 * Fetches banners for one scope by sending HttpRequest.get to "/banners.htm" with a "scope"
 * parameter. The JSON reply is parsed with fastjson, and the entity list is passed to the caller's
 * BannerCallBack. A failure is only logged and the callback is not invoked, so callers get nothing
 * in that case.
 */
package cn.bramevan.bramevan.network;

import cn.bramevan.bramevan.network.response.dto.BannerModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.util.Trace;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;

public class BannerServer {

    /**
     * These three strings are the intended values for getBannerData's type, and each is sent as
     * "scope".
     */
    public static final String DISCOVERY = "discovery";
    public static final String VOD = "vod";
    public static final String TWO_LEVEL_VOD = "twoLevelVod";

    public static void getBannerData(String type, final BannerCallBack cb) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("scope", type);
        HttpRequest.get(AppApplication.getInstance(), "/banners.htm", hashMap, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Trace.e("getBannerDataFailure", "--------" + statusCode + "-------responseString: " + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Trace.e("getBannerDataSuccess", "--------" + statusCode + "-------responseString: " + responseString);
                // The anonymous TypeReference subclass keeps the full generic type, so list
                // elements are parsed as BannerModel and not as plain JSON objects.
                ResponseModel<List<BannerModel>> banners = JSON.parseObject(responseString, new TypeReference<ResponseModel<List<BannerModel>>>() {
                });
                cb.success(banners.getEntity());
            }
        });
    }

    public interface BannerCallBack {
        void success(List<BannerModel> datas);
    }
}
