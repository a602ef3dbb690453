/*
 * Wraps the order-creation response; a caller branches on err_code and reads payment details from
 * data only after a successful code.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

/**
 * create_album_order 的返回。err_code "0" 成功，"-1" 下单失败，"1003" 需要登录。
 */
public class AlbumOrder {
    /**
     * A String code, so compare it by equals; keeping "1003" apart from "-1" lets the need-login
     * case be handled separately from a failed order.
     */
    private String err_code;
    private String message;
    private OrderData data;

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

    public OrderData getData() {
        return data;
    }

    public void setData(OrderData data) {
        this.data = data;
    }
}
