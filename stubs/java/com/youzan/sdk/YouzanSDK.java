/*
 * A plain stand-in for the Youzan shop SDK's YouzanSDK (com.youzan.sdk, not served on Maven
 * Central), not the SDK: the shop pages are plain web pages in YouzanBrowser. Logging out
 * removes the web cookies that hold the shop login.
 */
package com.youzan.sdk;

import android.content.Context;
import android.webkit.CookieManager;

public final class YouzanSDK {

    private static boolean debug;

    private YouzanSDK() {
    }

    public static void isDebug(boolean debug) {
        YouzanSDK.debug = debug;
    }

    public static void userLogout(Context context) {
        CookieManager cookies = CookieManager.getInstance();
        cookies.removeAllCookies(null);
        cookies.flush();
    }
}
