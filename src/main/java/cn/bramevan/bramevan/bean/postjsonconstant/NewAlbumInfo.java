/*
 * One response shape serves four status queries, so a change to MyAlbumInfoData affects all four;
 * callers check err_code, a String, before reading data.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

/**
 * get_album_type / get_audio_type / get_audio_status / get_video_status 的返回。
 */
public class NewAlbumInfo {
    private String err_code;
    private String message;
    private MyAlbumInfoData data;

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

    public MyAlbumInfoData getData() {
        return data;
    }

    public void setData(MyAlbumInfoData data) {
        this.data = data;
    }
}
