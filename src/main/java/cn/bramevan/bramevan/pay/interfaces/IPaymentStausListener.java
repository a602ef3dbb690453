/*
 * Single listener UbPayManager notifies when payment completes and when verification ends.
 */
package cn.bramevan.bramevan.pay.interfaces;

/**
 * 功能描述： 支付状态发生改变
 */

public interface IPaymentStausListener {

    void onPaid();

    void onPayResultVerification(boolean isSuccess);
}
