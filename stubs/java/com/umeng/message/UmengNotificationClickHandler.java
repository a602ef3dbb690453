/*
 * A plain stand-in for Umeng Push's UmengNotificationClickHandler (not the SDK): what the app
 * registers with PushAgent to be told when the user taps a push notification. Only the member the
 * app overrides.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /** A tapped message that carries the app's own payload (its custom text). Does nothing here. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
