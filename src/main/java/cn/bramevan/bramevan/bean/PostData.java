/*
 * Wraps one request as header, action name and data. data is typed Object, so the two setData
 * overloads limit setters to MyData or MyVoidData, while subclasses may assign other types to the
 * protected field directly.
 */
package cn.bramevan.bramevan.bean;

/**
 * PHP 请求体：{"header":{…},"action":"…","data":{…}}，转成 JSON 后再 AES 加密放到 post_data 里。
 */
public class PostData {
    private MyHeader header;
    private String action;
    protected Object data;

    public MyHeader getHeader() {
        return header;
    }

    public void setHeader(MyHeader header) {
        this.header = header;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Object getData() {
        return data;
    }

    public void setData(MyData data) {
        this.data = data;
    }

    public void setData(MyVoidData data) {
        this.data = data;
    }
}
