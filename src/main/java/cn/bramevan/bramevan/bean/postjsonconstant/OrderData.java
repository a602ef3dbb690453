/*
 * Result of placing an order: the order id plus the payment data for either route, with
 * alipay_data as one string and weixin_data as a DataWeixin object. The class is Serializable, so
 * DataWeixin must be too, and it is.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import java.io.Serializable;

/**
 * 下单结果：订单号，支付宝订单串，微信支付参数。
 */
public class OrderData implements Serializable {
    private String order_id;
    private String alipay_data;
    private DataWeixin weixin_data;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getAlipay_data() {
        return alipay_data;
    }

    public void setAlipay_data(String alipay_data) {
        this.alipay_data = alipay_data;
    }

    public DataWeixin getWeixin_data() {
        return weixin_data;
    }

    public void setWeixin_data(DataWeixin weixin_data) {
        this.weixin_data = weixin_data;
    }
}
