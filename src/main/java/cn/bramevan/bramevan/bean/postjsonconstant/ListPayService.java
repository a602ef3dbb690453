/*
 * One entry of the pay-method list, naming a pay type and whether it is on.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import java.io.Serializable;

/**
 * 可用的支付方式：pay_type "alipay" / "weixin"，status "1" 表示可用。
 */
public class ListPayService implements Serializable {
    private String pay_type;
    /**
     * A String: test it with "1".equals(status), which is false for null.
     */
    private String status;

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
