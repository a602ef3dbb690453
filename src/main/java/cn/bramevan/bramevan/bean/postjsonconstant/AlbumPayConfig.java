/*
 * Wraps the pay-method response, with a nested PayConfigData that holds the list of ListPayService
 * entries.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import java.util.List;

/**
 * get_album_pay_config 的返回：可用的支付方式列表（为空时不弹出支付）。
 */
public class AlbumPayConfig {
    private String err_code;
    private String message;
    private PayConfigData data;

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

    public PayConfigData getData() {
        return data;
    }

    public void setData(PayConfigData data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be instantiated on its own without an enclosing AlbumPayConfig.
     */
    public static class PayConfigData {
        /**
         * Check for null as well as for empty before offering payment, because the field stays
         * null when nothing sets it.
         */
        private List<ListPayService> list_pay_service;

        public List<ListPayService> getList_pay_service() {
            return list_pay_service;
        }

        public void setList_pay_service(List<ListPayService> list_pay_service) {
            this.list_pay_service = list_pay_service;
        }
    }
}
