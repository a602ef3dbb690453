/*
 * Every method opens the named SharedPreferences file in private mode through prefs and then
 * reads, writes or removes keys in it. The forms without a file name pass DEFAULT_FILE to the
 * four-argument forms. Writes use apply, which changes the in-memory values at once and writes to
 * disk in the background, so a read right after a write already sees the new value.
 */
package com.quavanex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences by file name and key. The forms without a file name use the default file.
 */
public class PreferenceHelper {

    /**
     * Used by every overload that takes no file name; renaming it leaves values written under the
     * old name unread.
     */
    private static final String DEFAULT_FILE = "preference_default";

    private static SharedPreferences prefs(Context context, String file) {
        // getSharedPreferences creates the file on first use; MODE_PRIVATE keeps it readable by
        // this app only.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void write(Context context, String file, String key, String value) {
        // Each write opens its own editor and applies it at once, so writing several keys this way
        // gives one apply per key rather than one batch.
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void write(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static void write(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static void write(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static void write(Context context, String key, String value) {
        write(context, DEFAULT_FILE, key, value);
    }

    public static void write(Context context, String key, int value) {
        write(context, DEFAULT_FILE, key, value);
    }

    public static void write(Context context, String key, long value) {
        write(context, DEFAULT_FILE, key, value);
    }

    public static String readString(Context context, String file, String key, String defValue) {
        // Returns defValue when the key is absent; a key stored with another type makes the getter
        // throw ClassCastException.
        return prefs(context, file).getString(key, defValue);
    }

    public static int readInt(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public static int readInt(Context context, String key, int defValue) {
        return readInt(context, DEFAULT_FILE, key, defValue);
    }

    public static long readLong(Context context, String file, String key, long defValue) {
        return prefs(context, file).getLong(key, defValue);
    }

    public static long readLong(Context context, String key, long defValue) {
        return readLong(context, DEFAULT_FILE, key, defValue);
    }

    public static boolean readBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }

    public static void remove(Context context, String key) {
        remove(context, DEFAULT_FILE, key);
    }

    public static void clean(Context context, String file) {
        // Removes every key of this one file; other files keep their values.
        prefs(context, file).edit().clear().apply();
    }

    public static Map<String, ?> all(Context context, String file) {
        // Values in the map keep the types they were stored with, such as String, Integer, Long or
        // Boolean.
        return prefs(context, file).getAll();
    }
}
