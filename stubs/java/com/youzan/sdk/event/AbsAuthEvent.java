/*
 * A plain stand-in for the Youzan shop SDK's AbsAuthEvent (com.youzan.sdk, not served on Maven
 * Central), not the SDK: what YouzanBrowser calls when a shop page asks for the user's login
 * (through its script object YouzanPage).
 */
package com.youzan.sdk.event;

import android.view.View;

public abstract class AbsAuthEvent {

    public abstract void call(View view, boolean needLogin);
}
