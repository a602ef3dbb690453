/*
 * A plain stand-in for Umeng Share's UMImage (com.umeng.socialize, not served on Maven Central),
 * not the SDK: the picture of a share, from a URL, a drawable resource or a bitmap.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final String url;
    private final int resId;
    private final Bitmap bitmap;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
        this.bitmap = null;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.url = null;
        this.resId = 0;
        this.bitmap = bitmap;
    }
}
