/*
 * Wraps one album-detail response as a status code, a server message and an AlbumInfoData payload;
 * callers check err_code before reading data.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

/**
 * get_album_info(_free) / get_album_video_info 的返回。err_code "0" 为成功。
 */
public class AlbumInfo {
    /**
     * Kept as a String, so compare it with "0".equals(err_code), which also returns false, not a
     * NullPointerException, when the code is missing.
     */
    private String err_code;
    private String message;
    private AlbumInfoData data;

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

    public AlbumInfoData getData() {
        return data;
    }

    public void setData(AlbumInfoData data) {
        this.data = data;
    }
}
