/*
 * Fieldless event; its type alone is the signal.
 */
package cn.bramevan.bramevan.transaction.event;

/**
 * 请求场景场景失败事件
 */

public class RequestScenesFailureEvent {
    public RequestScenesFailureEvent() {
    }
}
