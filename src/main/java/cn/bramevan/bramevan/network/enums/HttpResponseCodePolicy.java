package cn.bramevan.bramevan.network.enums;

/**
 * abanby定制数据格式,当解析响应后回调不一样
 */
public enum HttpResponseCodePolicy {
    /**
     * 只处理HTTP服务的状态码
     */
    HTTP_STATUS_CODE,
    /**
     * 服务器定制协议
     */
    BRAMEVAN_SERVER_CODE
}
