/*
 * A small replacement for org.kymjs.kjframe.utils.DensityUtils (KJFrame), not the library itself:
 * dp to px and the screen size in pixels, the members the app calls.
 */
package org.kymjs.kjframe.utils;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    /** Converts dp to whole pixels, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** Screen height in pixels. */
    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen width in pixels. */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
