/*
 * Process-wide singleton that starts Alipay and WeChat payments and relays payment events to
 * registered listeners. aliPay runs the blocking Alipay SDK call on a background executor and
 * reports the status back on the main thread. webChatPay records the order id in preferences
 * before handing a signed request to the WeChat SDK. Activities call onPaid,
 * onPayResultVerification, onUpdateLocalDatabase and onRefreshPaymentStatus, which pass each event
 * on to whichever listeners were registered.
 */
package cn.bramevan.bramevan.pay.managers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.bramevan.bramevan.pay.bean.AliPayResultModel;
import cn.bramevan.bramevan.pay.bean.WeCatPayOrderModel;
import cn.bramevan.bramevan.pay.interfaces.IAliPayCallback;
import cn.bramevan.bramevan.pay.interfaces.IPaymentStausListener;
import cn.bramevan.bramevan.pay.interfaces.IRefreshListener;
import cn.bramevan.bramevan.pay.interfaces.IUpdateLocalDownloadListener;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import com.alipay.sdk.app.PayTask;
import com.quavanex.utils.PreferenceHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UbPayManager {


    /**
     * Only one payment-status listener and one download listener are held; registering again
     * replaces the previous one, and a null field makes the matching notification do nothing.
     */
    private IPaymentStausListener payMentStausListener;
    private IUpdateLocalDownloadListener switchAccountListener;
    /**
     * Created on the first registration; duplicates are allowed, so a listener added twice is
     * called twice.
     */
    private List<IRefreshListener> refreshListenerList;

    /**
     * The holder class UbPayFactory is initialized by the JVM on first access, so the instance is
     * created lazily and exactly once.
     */
    public static UbPayManager getInstance() {
        return UbPayFactory.instance;
    }


    /**
     * 支付宝支付
     *
     * @param activity
     * @param orderId
     * @param orderInfo
     * @param callback
     */
    public void aliPay(final Activity activity, final long orderId, final String orderInfo,
                       final IAliPayCallback callback) {
        // payV2 blocks until the payment UI returns, so it runs in doInBackground on the shared
        // thread pool; onPostExecute then invokes the callback on the main thread.
        new AsyncTask<Void, Void, AliPayResultModel>() {

            @Override
            protected AliPayResultModel doInBackground(Void... params) {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                AliPayResultModel aliPayResultModel = new AliPayResultModel(result);
                return aliPayResultModel;
            }

            @Override
            protected void onPostExecute(AliPayResultModel aliPayResultModel) {
                String resultInfo = aliPayResultModel.getResult();
                String resultStatus = aliPayResultModel.getResultStatus();
                Trace.i("UbPayManager", "resultInfo---" + resultInfo + "/n"
                        + "resultStatus---" + resultStatus + "/n" + "memo---" + aliPayResultModel.getMemo());
                // Only resultStatus 9000 counts as success; TextUtils.equals treats a null status
                // as unequal, which routes it to onFailure with the memo.
                if (TextUtils.equals(resultStatus, "9000")) {
                    callback.onSuccess(orderId, resultInfo, resultStatus);
                } else {
                    callback.onFailure(orderId, resultInfo, resultStatus, aliPayResultModel.getMemo());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 微信支付
     *
     * @param context
     * @param orderId
     * @param weCatPayOrderModel
     */
    public void webChatPay(Context context, long orderId, WeCatPayOrderModel weCatPayOrderModel) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        PayReq req = new PayReq();
        req.appId = weCatPayOrderModel.getAppid();
        req.partnerId = weCatPayOrderModel.getPartnerid();
        req.prepayId = weCatPayOrderModel.getPrepayid();
        req.nonceStr = weCatPayOrderModel.getNoncestr();
        req.timeStamp = weCatPayOrderModel.getTimestamp();
        req.packageValue = weCatPayOrderModel.getPackages();
        req.sign = weCatPayOrderModel.getSign();
        // The order id is written before sendReq, so getCurrentPayOrderId returns it from then on
        // until removeCurrentPayOrderId is called.
        setCurrentPayOrderId(context, orderId);
        msgApi.sendReq(req);
    }

    public void registPaymentListener(IPaymentStausListener payMentStausListener) {
        this.payMentStausListener = payMentStausListener;
    }

    /**
     * 通知当前支付成功,此方法在支付成功后调用。
     */
    public void onPaid() {
        if (payMentStausListener != null) {
            payMentStausListener.onPaid();
        }
    }

    /**
     * 通知支付结果信息校验结果
     */

    public void onPayResultVerification(boolean isSuccess) {
        if (payMentStausListener != null) {
            payMentStausListener.onPayResultVerification(isSuccess);
        }
    }

    public void registRefreshListener(IRefreshListener callback) {
        if (refreshListenerList == null) {
            refreshListenerList = new ArrayList<>();
        }
        refreshListenerList.add(callback);
    }

    /**
     * Listeners are called in registration order, once per registration.
     */
    public void onRefreshPaymentStatus() {
        if (!Utils.isListNull(refreshListenerList)) {
            for (IRefreshListener callback : refreshListenerList) {
                callback.onRefreshPaymenntStatus();
            }
        }
    }

    /**
     * Removes the first matching entry if the list holds any; calling it before any registration
     * does nothing.
     */
    public void removeRefreshListener(IRefreshListener callback) {
        if (!Utils.isListNull(refreshListenerList)) {
            refreshListenerList.remove(callback);
        }
    }

    public void registSwitchAccountListener(IUpdateLocalDownloadListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public void onUpdateLocalDatabase() {
        if (switchAccountListener != null) {
            switchAccountListener.onUpdateDownload();
        }
    }


    private void setCurrentPayOrderId(Context context, long orderId) {
        //最新支付的订单id
        PreferenceHelper.write(context, "webcat_pay_order_id", orderId);
    }

    /**
     * Returns 0 when nothing is stored under the key.
     */
    public static long getCurrentPayOrderId(Context context) {
        return PreferenceHelper.readLong(context, "webcat_pay_order_id", 0);
    }

    public static void removeCurrentPayOrderId(Context context) {
        PreferenceHelper.remove(context, "webcat_pay_order_id");
    }

    private static final class UbPayFactory {
        public static final UbPayManager instance = new UbPayManager();
    }


}
