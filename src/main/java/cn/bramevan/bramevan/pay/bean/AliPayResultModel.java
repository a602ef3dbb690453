/*
 * Only forwards the raw result map to PayResult; it adds no fields or behaviour of its own.
 */
package cn.bramevan.bramevan.pay.bean;

import cn.bramevan.bramevan.ui.activities.pay.alipay.PayResult;

import java.util.Map;

/**
 * 支付宝 payV2 返回的结果（resultStatus、result、memo）。
 */
public class AliPayResultModel extends PayResult {

    public AliPayResultModel(Map<String, String> rawResult) {
        super(rawResult);
    }
}
