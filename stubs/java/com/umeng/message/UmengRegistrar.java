/*
 * A plain stand-in for Umeng Push's UmengRegistrar (the old com.umeng.message 2.x API, not served
 * on Maven Central), not the SDK: the registration id is a random one made once per install and
 * kept in the stand-in's shared preferences.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class UmengRegistrar {

    private static final String KEY_ID = "registration_id";

    private UmengRegistrar() {
    }

    public static synchronized String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = "local-" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
