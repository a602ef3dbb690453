/*
 * A plain stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, not served on Maven
 * Central), not the SDK: it makes an IWXAPI for a WeChat app that isn't there. registerApp
 * remembers the app id; sendReq sends nothing and answers false (never paid); handleIntent
 * hands on nothing and answers false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NoWeChatApi(appId);
    }

    private static final class NoWeChatApi implements IWXAPI {
        private String appId;

        NoWeChatApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Log.i("WXAPI", "WeChat is not available here; request of type "
                    + (req == null ? "?" : String.valueOf(req.getType())) + " for app " + appId + " not sent");
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }
    }
}
