/*
 * A plain stand-in for the WeChat SDK's IWXAPIEventHandler (com.tencent.mm.sdk, not served on
 * Maven Central), not the SDK: what IWXAPI.handleIntent hands a request or answer to.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
