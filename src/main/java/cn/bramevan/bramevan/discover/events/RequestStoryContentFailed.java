/*
 * Data-less event class; an instance carries nothing beyond its type.
 */
package cn.bramevan.bramevan.discover.events;

/**
 * @description 请求详情的网络内容失败
 */

public class RequestStoryContentFailed {

    public RequestStoryContentFailed() {
    }
}
