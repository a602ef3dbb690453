/*
 * Fieldless event; its type alone is the signal.
 */
package cn.bramevan.bramevan.transaction.event;

/**
 * 请求服务器获取推送事件，在转向推送跳转时需要更新当前业务数据请求
 */

public class PushRequestUpdateEvent {
    public PushRequestUpdateEvent() {
    }
}
