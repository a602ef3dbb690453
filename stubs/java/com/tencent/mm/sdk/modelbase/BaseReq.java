/*
 * A plain stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk, not served on Maven
 * Central), not the SDK: a request to the WeChat app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
