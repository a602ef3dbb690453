/*
 * Holds the album video-list response: a String status code, a message, and a VideoAlbumInfoData
 * payload with the videos of the album that the current video belongs to.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

/**
 * get_album_video_list 的返回：视频所在专辑的视频列表。
 */
public class VideoAlbumInfo {
    private String err_code;
    private String message;
    private VideoAlbumInfoData data;

    public String getErr_code() {
        return err_code;
    }

    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public VideoAlbumInfoData getData() {
        return data;
    }

    public void setData(VideoAlbumInfoData data) {
        this.data = data;
    }
}
