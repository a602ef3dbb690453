package cn.bramevan.bramevan.util;

import android.util.Log;

/**
 * The app's log: android.util.Log under one tag.
 */
public class Trace {

    private static final String TAG = "bramevan";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void gger(String msg, String tag) {
        Log.d(tag, String.valueOf(msg));
    }
}
