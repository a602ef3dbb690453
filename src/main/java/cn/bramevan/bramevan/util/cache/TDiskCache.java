/*
 * Wraps one DiskLruCache in the app's cache directory, with a single string value per key. put
 * edits, commits and flushes each entry; get returns null on a miss or an I/O error. Exceptions
 * are printed rather than thrown, so callers never see them.
 */
package cn.bramevan.bramevan.util.cache;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

public class TDiskCache {

    private static TDiskCache instance = null;
    private DiskLruCache cache = null;

    private TDiskCache(Context context) {
        File cacheDir = context.getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        try {
            // The cache is opened with app version 1 and one value per entry, so index 0 is the
            // only slot. Its size limit is 50*1024*1024 = 52,428,800 bytes.
            cache = DiskLruCache.open(cacheDir, 1, 1, 50 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static TDiskCache getInstance(Context context) {
        if (instance == null) {
            instance = new TDiskCache(context);
        }
        return instance;
    }

    public void put(String key, String json) {
        try {
            DiskLruCache.Editor editor = cache.edit(key);
            editor.set(0, json);
            editor.commit();
            // The flush after each commit writes the journal out straight away instead of leaving
            // it buffered.
            cache.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String get(String key) {
        String json = null;
        try {
            DiskLruCache.Snapshot snapShot = cache.get(key);
            // A null snapshot means there is no entry for the key, so json stays null.
            if (snapShot != null) {
                json = snapShot.getString(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void remove(String key) {
        try {
            cache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
