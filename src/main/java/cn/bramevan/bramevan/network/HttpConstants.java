/*
 * Holds shared networking constants: one OkHttp Dispatcher meant as the default, a result code
 * marking cached results, filter and sort parameter values, and resource id and type keys with
 * audio and album type codes.
 */
package cn.bramevan.bramevan.network;

import okhttp3.Dispatcher;

public class HttpConstants {

    /**
     * 默认分发器。
     */
    public final static Dispatcher DEFAULT_DISPATCHER = new Dispatcher();


    public final static int RESULT_CODE_FROM_CACHE = 288;

    public static final String Filter_Age = "2";
    public static final String Filter_All = "1";
    public static final String Sort_Hot = "hot:asc";
    public static final String Sort_Latest = "createtime:desc";

    public static final String RESOUCE_ID_KEY = "resourceId";
    public static final String RESOUCE_TYPE_KEY = "resourceType";
    public static final int RESOURCE_TYPE_AUDIO = 1;
    public static final int RESOURCE_TYPE_ALBUM = 2;
}
