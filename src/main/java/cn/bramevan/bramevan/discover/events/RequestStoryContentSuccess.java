/*
 * Event wrapping one story content string in a public field set by the constructor.
 */
package cn.bramevan.bramevan.discover.events;

/**
 * @description 请求详情的网络内容成功
 */
public class RequestStoryContentSuccess {

    public RequestStoryContentSuccess(String storyContent) {
        this.storyContent = storyContent;
    }

    public String storyContent;
}
