/*
 * Callback kept in UbPayManager's list and invoked by onRefreshPaymentStatus.
 */
package cn.bramevan.bramevan.pay.interfaces;

/**
 * 功能描述：刷新支付状态
 */

public interface IRefreshListener {

    void onRefreshPaymenntStatus();
}
