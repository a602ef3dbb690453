/*
 * Handles an Alipay payment result carried in its launch intent: a success code starts server
 * verification through the inherited checkPay, a cancel code closes the screen without a message,
 * and anything else shows a failure toast and closes.
 */
package cn.bramevan.bramevan.pay.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.bramevan.bramevan.pay.managers.UbPayManager;

/**
 * 功能描述： 支付宝支付页
 */

public class AliPayEntryActivity extends PayEntryActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAliPay();
    }

    /**
     * 检查支付宝支付的订单状态
     */
    private void checkAliPay() {
        Intent intent = getIntent();
        if (intent == null) {
            finishActivity("支付失败");
            return;
        }

        String msg = intent.getStringExtra("msg");
        // Only this branch fires onPaid; an orderId extra of 0, which is also the default when the
        // extra is absent, reports failed verification instead of calling checkPay.
        if ("9000".equals(msg)) {  //支付成功，客户端向服务器再次校验
            //通知支付完成
            UbPayManager.getInstance().onPaid();
            long orderId = intent.getLongExtra("orderId", 0);
            if (orderId != 0) {   //订单号存在   向服务器校验
                checkPay(this, orderId);
            } else { //订单号不存在  显示支付失败
                UbPayManager.getInstance().onPayResultVerification(false);
                finishActivity("支付失败");
            }
        } else if ("6001".equals(msg)) {  //用户取消,直接关闭页面
            finish();
        } else {
            finishActivity("支付失败");
        }
    }
}
