/*
 * A plain stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk, not served on Maven
 * Central), not the SDK: the WeChat app's answer to a request. errCode 0 is success, -1 a
 * failure, -2 a cancel.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
