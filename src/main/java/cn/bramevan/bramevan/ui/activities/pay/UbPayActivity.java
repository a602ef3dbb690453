/*
 * Starts an Alipay or WeChat payment for an order when one of the buttons is clicked. A click
 * fetches a payment order from the server at the payApiUrl property, then hands it to
 * UbPayManager: for Alipay, the orderStr read from the raw JSON entity; for WeChat, the parsed
 * WeCatPayOrderModel entity. The Alipay outcome, whether success or failure, comes back through
 * onAlipayResult, which opens AliPayEntryActivity with the status. The WeChat path ends once the
 * order is handed over.
 */
package cn.bramevan.bramevan.ui.activities.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpStringCallback;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseStringData;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.pay.activity.AliPayEntryActivity;
import cn.bramevan.bramevan.pay.bean.WeCatPayOrderModel;
import cn.bramevan.bramevan.pay.interfaces.IAliPayCallback;
import cn.bramevan.bramevan.pay.managers.UbPayManager;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.util.PropertyUtil;
import cn.bramevan.bramevan.util.Trace;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 支付封装：
 * support:支付宝，微信
 */
public class UbPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order string from the latest Alipay order response, set just before it is handed to
     * UbPayManager.
     */
    private String aliOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay);

        Button wxBtn = (Button)findViewById(R.id.wxBtn);

        wxBtn.setOnClickListener(this);

        Button alipayBtn = (Button)findViewById(R.id.alipayBtn);

        alipayBtn.setOnClickListener(this);

        Button aliorderBtn = (Button)findViewById(R.id.aliorder);

        aliorderBtn.setOnClickListener(this);

        Button wecatorderBtn = (Button)findViewById(R.id.wecatorder);

        wecatorderBtn.setOnClickListener(this);

    }


    /**
     * Needs a context whose properties hold payApiUrl. The loading indicator stays up through the
     * payment call and is hidden only by onAlipayResult, a missing entity or a request failure.
     */
    public void requestAliPayOrder(Context context, final long orderId) {
        showLoading();

        HttpEngine.get("/alipay/getOrderStr.htm").addParam
                ("orderId", orderId).setUseBaseUrl(true).setBaseUrl(PropertyUtil.getProperties(context).getProperty("payApiUrl")).setTag(context).execute(new IHttpStringCallback() {
            @Override
            public void onSuccess(int httpStatusCode, IHttpResponseStringData responseData) {
                JSONObject strObj = JSON.parseObject(responseData.string());

                JSONObject entity = strObj.getJSONObject("entity");

                // A response without an entity object ends the flow with no payment started and no
                // message shown.
                if (entity == null) {
                    hideLoading();
                    return;
                }

                String str =  entity.getString("orderStr");

                aliOrder = str;

                // Both callbacks pass the same arguments to onAlipayResult, so the next screen
                // receives the status whether the payment succeeded or failed.
                UbPayManager.getInstance().aliPay(UbPayActivity.this, orderId, aliOrder, new IAliPayCallback() {

                    @Override
                    public void onSuccess(long orderId, String resultInfo, String resultStatus) {
                        UbPayActivity.this.onAlipayResult(resultStatus, orderId);
                    }

                    @Override
                    public void onFailure(long orderId, String resultInfo, String resultStatus, String memo) {
                        UbPayActivity.this.onAlipayResult(resultStatus, orderId);
                    }

                });

            }

            @Override
            public void onFailure(int httpStatusCode, String errorMsg) {
                hideLoading();
                Trace.i("requestPay", "httpStatusCode---" + httpStatusCode + "\n" + errorMsg);
            }
        });



    }

    /**
     * Hides the loading indicator left up by requestAliPayOrder, then opens AliPayEntryActivity
     * with the status under msg and the order id under orderId.
     */
    public void onAlipayResult(String resultStatus, long orderId) {
        hideLoading();

        Bundle bundle = new Bundle();

        bundle.putString("msg", resultStatus);
        bundle.putLong("orderId", orderId);



        showActivity(UbPayActivity.this, AliPayEntryActivity.class, bundle);

    }



    /**
     * Uses the same request shape as the Alipay path, but the callback type parses the response
     * into ResponseModel<WeCatPayOrderModel> instead of reading it as raw JSON.
     */
    public void requestWebCatOrder(Context context, final long orderId) {

        showLoading();



        HttpEngine.get("/tenpay/getprepayid.htm").addParam("orderId",
                orderId).setUseBaseUrl(true).setBaseUrl(PropertyUtil.getProperties(context).getProperty("payApiUrl")).setTag(context).execute(
                new IHttpBusinessDataCallback<ResponseModel<WeCatPayOrderModel>>() {

                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<WeCatPayOrderModel>> responseData) {

                        // Loading is hidden before the order is handed over, because the
                        // webChatPay call takes no callback that could hide it later.
                        hideLoading();

                        WeCatPayOrderModel weCatPayOrderModel = responseData.businessData().getEntity();

                        UbPayManager.getInstance().webChatPay(UbPayActivity.this, orderId, weCatPayOrderModel);
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        hideLoading();
                        Trace.i("requestWeCatOrder", "httpStatusCode---" + httpStatusCode + "\n" + errorMsg);
                    }

                });

    }




    @Override
    public void onClick(View v) {


        switch (v.getId()) {




            case R.id.wxBtn:
                // Each button sends a fixed order id rather than one taken from the screen.
                requestWebCatOrder(this, 40);

                break;

            case R.id.alipayBtn:


                requestAliPayOrder(this, 41);

                break;


            default:
                break;
        }

    }
}
