package cn.bramevan.bramevan.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry to Glide. Glide's annotation processor normally generates this class; the build runs no
 * annotation processors, so it hands on to Glide.with.
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
