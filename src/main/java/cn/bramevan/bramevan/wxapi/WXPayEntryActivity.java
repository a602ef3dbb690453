package cn.bramevan.bramevan.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.bramevan.bramevan.pay.activity.PayEntryActivity;
import cn.bramevan.bramevan.pay.managers.UbPayManager;
import cn.bramevan.bramevan.transaction.event.RequestWXSuccessEvent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 功能描述：微信支付回调页面。WeChat opens it with the result of a PayReq; the error code goes to
 * the album pages as RequestWXSuccessEvent ("0" paid, "-2" cancelled, anything else failed). A paid
 * order that UbPayManager.webChatPay saved is then checked with the server; otherwise the page
 * closes.
 */
public class WXPayEntryActivity extends PayEntryActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
            return;
        }
        EventBus.getDefault().post(new RequestWXSuccessEvent(String.valueOf(resp.errCode)));
        if (resp.errCode == 0) {
            //通知支付完成
            UbPayManager.getInstance().onPaid();
            long orderId = UbPayManager.getCurrentPayOrderId(this);
            if (orderId != 0) {   //订单号存在   向服务器校验
                UbPayManager.removeCurrentPayOrderId(this);
                checkPay(this, orderId);
                return;
            }
        }
        finish();
    }
}
