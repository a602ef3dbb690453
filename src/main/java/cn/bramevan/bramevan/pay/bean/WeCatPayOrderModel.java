/*
 * Exposes DataWeixin's packagestr under the name packages; both accessors forward to the parent,
 * so the two names share one value.
 */
package cn.bramevan.bramevan.pay.bean;

import cn.bramevan.bramevan.bean.postjsonconstant.DataWeixin;

/**
 * 微信预支付参数（/tenpay/getprepayid.htm）；packages 即 DataWeixin 的 packagestr。
 */
public class WeCatPayOrderModel extends DataWeixin {

    public String getPackages() {
        return getPackagestr();
    }

    public void setPackages(String packages) {
        setPackagestr(packages);
    }
}
