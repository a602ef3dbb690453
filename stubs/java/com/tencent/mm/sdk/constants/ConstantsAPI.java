/*
 * A plain stand-in for the WeChat SDK's ConstantsAPI (com.tencent.mm.sdk, not served on Maven
 * Central), not the SDK: the request type of a payment, for the WXPayEntryActivity callback.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
