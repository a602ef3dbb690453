/*
 * A plain stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk, not served on Maven Central),
 * not the SDK. There is no WeChat app here and no payment ever succeeds: WXAPIFactory's
 * implementation answers a payment request as failed and hands that answer on in handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
