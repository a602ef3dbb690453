/*
 * Request payload made of a user id and an audio id, both strings, that is placed as the data of
 * the request body.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

/**
 * get_audio_type 请求的 data 部分。
 */
public class MyUserData {
    private String uid;
    private String audio_id;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAudio_id() {
        return audio_id;
    }

    public void setAudio_id(String audio_id) {
        this.audio_id = audio_id;
    }
}
