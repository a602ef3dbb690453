/*
 * Holds a uid and a list of video ids for a video request; the list is stored and returned by
 * reference, not copied.
 */
package cn.bramevan.bramevan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏/取消收藏视频请求的 data 部分。
 */
public class MyVoidData {
    private String uid;
    private ArrayList<String> video_id;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public ArrayList<String> getVideo_id() {
        return video_id;
    }

    public void setVideo_id(ArrayList<String> video_id) {
        this.video_id = video_id;
    }
}
