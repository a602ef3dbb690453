/*
 * Base screen for payment results that checks an order with the server and then closes itself.
 * checkPay shows a loading view on its first call and requests the order status. On success it
 * schedules itself again through ThreadUtils.dispatchToMainThread until the status is 2 or three
 * retries are used, and then shows an order exception dialog. Every outcome reports through
 * UbPayManager listeners and ends in finish(), and the back key is swallowed so the screen cannot
 * be left while a check is running.
 */
package cn.bramevan.bramevan.pay.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.enums.HttpError;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.pay.bean.CheckPayModel;
import cn.bramevan.bramevan.pay.managers.UbPayManager;
import cn.bramevan.bramevan.threads.ThreadUtils;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.setting.AboutBramevanActivity;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.Trace;

/**
 * 功能描述：支付回调 页面
 */
public class PayEntryActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_entry);
    }

    /**
     * @param context 调用上下文
     * @param orderId 支付订单id
     * @param params  已重试次数,首次调用不传
     */
    public void checkPay(final Context context, final long orderId, final int... params) {
        // params is an optional retry count: absent, zero or negative all give counter 0, which is
        // treated as the first call and shows loading.
        final int counter = params.length > 0 && params[0] > 0 ? params[0] : 0;
        if (counter == 0) {
            showLoading(false);
        }
        RequestHelper.requestCheckPayOrder(context, orderId, new IHttpBusinessDataCallback<ResponseModel<CheckPayModel>>() {
            @Override
            public void onFailure(int httpStatusCode, String errorMsg) {
                // A failed request counts as a failed verification, but the local download
                // database is still asked to refresh before the screen closes.
                UbPayManager.getInstance().onPayResultVerification(false);
                UbPayManager.getInstance().onUpdateLocalDatabase();
                Trace.i("requestCheckPayOrder", "httpStatusCode---" + httpStatusCode + "\n" + errorMsg);

                hideLoading();
                // Only the no-network error code gets its own message; every other status code
                // shows the generic unhandled-error text.
                if (HttpError.ERROR_NO_NETWORK.getErrorCode() == httpStatusCode) {
                    UBToast.show(HttpError.ERROR_NO_NETWORK.getErrorMessage());
                } else {
                    UBToast.show(HttpError.ERROR_UNHANDLE.getErrorMessage());
                }
                finish();
            }

            @Override
            public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<CheckPayModel>> responseData) {
                Trace.i("requestCheckPayOrder", "httpStatusCode---");
                // Verification is reported as successful as soon as the request succeeds, before
                // the order status is examined.
                UbPayManager.getInstance().onPayResultVerification(true);//通知支付结果校验结果
                CheckPayModel checkPayModel = responseData.businessData().getEntity();
                // Status 2 is the only value that stops the polling; the existing comment treats
                // it as a verified order.
                if (checkPayModel.getOrderStatus() == 2) {   //校验成功,关闭当前页面，刷新页面
                    UbPayManager.getInstance().onUpdateLocalDatabase();//通知更新本地下载数据库
                    hideLoading();
                    finish();
                } else {  //其它状态   间隔2s再次发起,最多重试三次
                    ThreadUtils.dispatchToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            //达到三次  提示用户查看订单
                            if (counter >= 3) {
                                hideLoading();
                                showOrderExceptionDialog();
                            } else {
                                checkPay(context, orderId, counter + 1);
                            }
                        }
                    }, 2000);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key, so only the code paths that call finish() can
            // close this screen.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示提示并关闭当前页面
     *
     * @param tips 提示文案
     */
    public void finishActivity(String tips) {
        UBToast.show(tips);
        finish();
    }

    /**
     * Both dialog buttons and any key press inside the dialog close this screen; the positive
     * button first opens AboutBramevanActivity.
     */
    public void showOrderExceptionDialog() {
        UBDialogWarpper.payOrderException(this, new UBDialogHelper.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(DialogInterface dialogInterface, int which) {
                        showActivity(PayEntryActivity.this, AboutBramevanActivity.class);
                        finish();
                    }

                    @Override
                    public void dialogNegativeListener(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                }
                , new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        finish();
                        return true;
                    }
                });
    }
}
