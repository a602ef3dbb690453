/*
 * Models the purchased-album response: a String status code, a message, and a UserAlbumData
 * payload; compare err_code with equals and check it before reading data.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

/**
 * get_user_album(_video) 的返回：已购专辑。
 */
public class UserAlbum {
    private String err_code;
    private String message;
    private UserAlbumData data;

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

    public UserAlbumData getData() {
        return data;
    }

    public void setData(UserAlbumData data) {
        this.data = data;
    }
}
