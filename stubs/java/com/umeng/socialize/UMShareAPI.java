/*
 * A plain stand-in for Umeng Share's UMShareAPI (com.umeng.socialize, not served on Maven
 * Central), not the SDK: no share platform answers here, so an activity result has nothing to
 * hand on.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
