/*
 * Generic envelope that holds the payload directly as data of type T, with no list or paging
 * wrapper. Unlike NewResponseModel, err_code is a String here, so the code read from it is text.
 */
package cn.bramevan.bramevan.network.response.dto.analysis;

/**
 * 搜索接口(get_media_search)的返回包装：{"err_code":…,"message":"…","data":…}。
 */
public class SearchResponseModel<T> {
    private String err_code;
    private String message;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
