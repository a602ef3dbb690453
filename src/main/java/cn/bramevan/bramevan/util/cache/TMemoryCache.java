/*
 * Keeps strings in one process-wide, thread-safe map reached through getInstance; a null key is
 * ignored by every method, and `put` with a null value deletes the entry.
 */
package cn.bramevan.bramevan.util.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Strings kept in memory for the life of the process; the in-memory half of TCache.
 */
public class TMemoryCache {

    private static final TMemoryCache INSTANCE = new TMemoryCache();

    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static TMemoryCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, String value) {
        if (key == null) {
            return;
        }
        // ConcurrentHashMap rejects null values, so removing the key stands in for storing null;
        // `get` then returns null, as it does for a missing key.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public String get(String key) {
        return key == null ? null : values.get(key);
    }

    public void remove(String key) {
        if (key != null) {
            values.remove(key);
        }
    }
}
