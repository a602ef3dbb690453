/*
 * A plain stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, not served on Maven
 * Central), not the SDK: it makes an IWXAPI for a WeChat app that can't be had. registerApp
 * remembers the app id. Payment is a billing service, so it is never made: sendReq of a payment
 * answers as WeChat answers a payment that did not go through, by opening the app's
 * <package>.wxapi.WXPayEntryActivity with a failed result (errCode -1); handleIntent hands that
 * result to the activity's IWXAPIEventHandler. Other requests are not sent (false).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {

    /** Extras of the answer intent (this stand-in's own names). */
    private static final String EXTRA_TYPE = "stub.wxapi.resp.type";
    private static final String EXTRA_ERR_CODE = "stub.wxapi.resp.errCode";
    private static final String EXTRA_ERR_STR = "stub.wxapi.resp.errStr";
    private static final String EXTRA_TRANSACTION = "stub.wxapi.resp.transaction";

    /** WeChat's code for a payment that failed. */
    private static final int ERR_FAILED = -1;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NoWeChatApi(context, appId);
    }

    private static final class NoWeChatApi implements IWXAPI {
        private final Context context;
        private String appId;

        NoWeChatApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX || context == null) {
                Log.i("WXAPI", "WeChat is not available here; request of type "
                        + (req == null ? "?" : String.valueOf(req.getType())) + " for app " + appId + " not sent");
                return false;
            }
            Log.i("WXAPI", "WeChat pay is not available here: payment for app " + appId + " not made");
            Intent answer = new Intent();
            answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            answer.putExtra(EXTRA_TYPE, req.getType());
            answer.putExtra(EXTRA_ERR_CODE, ERR_FAILED);
            answer.putExtra(EXTRA_ERR_STR, "WeChat pay is not available");
            answer.putExtra(EXTRA_TRANSACTION, req.transaction);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            handler.onResp(new Answer(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_ERR_CODE, ERR_FAILED),
                    intent.getStringExtra(EXTRA_ERR_STR), intent.getStringExtra(EXTRA_TRANSACTION)));
            return true;
        }
    }

    /** The answer handed to the app. */
    private static final class Answer extends BaseResp {
        private final int type;

        Answer(int type, int errCode, String errStr, String transaction) {
            this.type = type;
            this.errCode = errCode;
            this.errStr = errStr;
            this.transaction = transaction;
        }

        @Override
        public int getType() {
            return type;
        }
    }
}
