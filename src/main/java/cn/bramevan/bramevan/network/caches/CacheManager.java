/*
 * Compares fresh HTTP responses with a TCache entry keyed by URL, storing changed ones and
 * reporting whether the data changed.
 */
package cn.bramevan.bramevan.network.caches;

import android.text.TextUtils;

import cn.bramevan.bramevan.util.cache.TCache;

public class CacheManager {

    public static String getHttpCache(String url) {
        return TCache.getInstance().get(url);
    }

    /**
     * 如需要则缓存Http请求结果
     * <p/>
     *
     * @return 返回是否有新的数据
     */
    public static boolean cacheResponseIfNeeded(String url, String responseString) {
        boolean hasNewData = true;
        String lastCacheContent = TCache.getInstance().get(url);
        // Identical non-empty text returns false without a write; an empty cache or different text
        // is stored and returns true.
        if (!TextUtils.isEmpty(lastCacheContent) && lastCacheContent.equals(responseString)) {
            hasNewData = false;
        } else {
            TCache.getInstance().put(url, responseString);
        }
        return hasNewData;
    }

}
