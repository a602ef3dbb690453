/*
 * Fetches banner lists for a scope from Operate.banners with cache-first loading and hands the
 * entity list to a BannerCallBack. The inner callback unwraps ResponseModel from both the cached
 * and the network results; failures are only logged.
 */
package cn.bramevan.bramevan.network.deprecated;

import android.content.Context;

import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCachedCallback;
import cn.bramevan.bramevan.network.enums.RequestCachePolicy;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.BannerModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.util.Trace;

import java.util.List;

public class BannerServer {
    /**
     * Ready-made values for the scope parameter of getBannerData.
     */
    public static final String DISCOVERY = "discovery";
    public static final String VOD = "vod";
    public static final String TWO_LEVEL_VOD = "twoLevelVod";

    public static void getBannerData(Context context, String scope, final BannerCallBack cb) {
        // With ReturnCacheFirstThenLoad, onCachedSuccess and onSuccess both call cb.success, so
        // one request can deliver the list twice, and the receiver should replace its data rather
        // than append.
        HttpEngine.get(ServiceUrls.Operate.banners)
                .addParam("scope", scope)
                .setTag(context)
                .setCachePolicy(RequestCachePolicy.ReturnCacheFirstThenLoad)
                .execute(new IHttpBusinessDataCachedCallback<ResponseModel<List<BannerModel>>>() {

                    @Override
                    public void onCachedSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<List<BannerModel>>> responseData) {
                        //将缓存的banner数据通知前端
                        cb.success(responseData.businessData().getEntity());
                    }

                    // Nothing is done here, so only onSuccess can then reach cb.
                    @Override
                    public void onCachedFailed() {
                    }

                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<List<BannerModel>>> responseData) {
                        cb.success(responseData.businessData().getEntity());
                    }

                    // cb has no failure method, so on an error the caller is never called back and
                    // must not wait for one.
                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        Trace.e("getBannerDataFailure", "--------" + httpStatusCode + "-------responseString: " + errorMsg);
                    }
                });
    }

    public interface BannerCallBack {
        void success(List<BannerModel> bannerData);
    }
}
