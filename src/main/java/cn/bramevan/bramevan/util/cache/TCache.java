/*
 * Two-level string cache: put writes to memory and then to disk, get reads memory first and falls
 * back to disk, and remove clears both. A single instance is built from the application context,
 * and every key passes through getValidKey before use.
 */
package cn.bramevan.bramevan.util.cache;

import android.content.Context;

import cn.bramevan.bramevan.AppApplication;

public class TCache {
    public TMemoryCache memoryCache;
    public TDiskCache diskCache;

    private static class SingleHolder {
        /**
         * The holder class is only initialised on the first getInstance call, and JVM class
         * initialisation ensures the instance is created once.
         */
        private static TCache instance = new TCache(AppApplication.getInstance());
    }

    private TCache(Context context) {
        diskCache = TDiskCache.getInstance(context);
        memoryCache = TMemoryCache.getInstance();
    }

    public static TCache getInstance() {
        return SingleHolder.instance;
    }

    public void put(String key, String json) {
        // DiskLruCache rejects keys that contain '/', so put, get and remove map it to '_'.
        key = getValidKey(key);
        memoryCache.put(key, json);
        diskCache.put(key, json);
    }

    public String get(String key) {
        key = getValidKey(key);
        String json = memoryCache.get(key);
        // A disk hit is returned as is and is not copied back into the memory cache.
        if (json == null) {
            json = diskCache.get(key);
        }
        return json;
    }

    public void remove(String key) {
        key = getValidKey(key);
        memoryCache.remove(key);
        diskCache.remove(key);
    }

    private String getValidKey(String key) {
        if (key.contains("/")) {
            key = key.replace('/', '_');
        }
        return key;
    }
}
