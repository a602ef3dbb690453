/*
 * Receives the outcome of UbPayManager.aliPay; onFailure also carries the SDK memo text.
 */
package cn.bramevan.bramevan.pay.interfaces;

/**
 * 功能描述： 支付宝回调接口
 */

public interface IAliPayCallback {

    void onSuccess(long orderId,String resultInfo,String resultStatus);

    void onFailure(long orderId,String resultInfo,String resultStatus,String memo);
}
