package cn.bramevan.bramevan.network.enums;

/**
 * 网络请求对应的数据缓存
 */
public enum RequestCachePolicy {
    /**
     * 返回缓存后加载新数据
     */
    ReturnCacheFirstThenLoad,
    /**
     * 忽略缓存数据
     */
    IgnoreCache
}
