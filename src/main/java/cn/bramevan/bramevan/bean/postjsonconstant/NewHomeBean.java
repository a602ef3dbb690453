/*
 * Models the home-suggestion response: a String status code, a message, and a NewHomeData payload
 * that groups the three time-of-day sections.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

/**
 * get_index_suggest 的返回：早、中、晚三个时段的首页内容。
 */
public class NewHomeBean {
    /**
     * Kept as a String, so compare it with equals, not ==.
     */
    private String err_code;
    private String message;
    private NewHomeData data;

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

    public NewHomeData getData() {
        return data;
    }

    public void setData(NewHomeData data) {
        this.data = data;
    }
}
