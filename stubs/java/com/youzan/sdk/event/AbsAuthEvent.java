/*
 * A plain stand-in for the Youzan shop SDK's AbsAuthEvent (com.youzan.sdk, not served on Maven
 * Central), not the SDK: what a shop page asking for the user's login would call. A plain web
 * page never asks, so YouzanBrowser only keeps it.
 */
package com.youzan.sdk.event;

import android.view.View;

public abstract class AbsAuthEvent {

    public abstract void call(View view, boolean needLogin);
}
