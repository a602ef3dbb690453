/*
 * Shows a payment chooser for a given price and reports the user's pick to a caller-supplied
 * Handler. The constructor inflates pay_pop and installs the popup, then initView shows the price
 * and hides payment buttons whose service entry is not enabled. A tap on either payment button
 * sends a Message with what 8 or 9 to that Handler and closes the window, and closing plays the
 * hide animation on bgView.
 */
package cn.bramevan.bramevan.ui.view.popupwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.postjsonconstant.ListPayService;
import cn.bramevan.bramevan.network.response.dto.Shareable;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.util.Utils;

import java.util.List;

/**
 * View Description: 支付PopupWindow<br/>
 *
 * <br/>
 */

public class PayPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private View view;
    private View bgView;
    private Activity activity;
    private Shareable shareable;
    private Handler handler;

    private String mPrice;
    private Handler mHandler;
    private List<ListPayService> mListPay;

    /**
     * listPayService is walked at once by initView, so it must be non-null. handler receives the
     * payment messages.
     */
    public PayPopupWindow(Activity activity, View bgView, String price, Handler handler, List<ListPayService> listPayService) {
        super(activity);

        this.activity = activity;
        this.bgView = bgView;
        this.mPrice = price;

        mHandler = handler;

        mListPay = listPayService;

        view = LayoutInflater.from(activity).inflate(R.layout.pay_pop, null);
        view.findViewById(R.id.clicktodismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        initPopupWindow(view, R.style.animationBottomIn);
        initView();

        // The empty listener is thrown away by the override below. Making the call is what
        // installs the bgView hide animation.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Ignores its argument and always installs a listener that hides bgView, so callers cannot
     * attach their own dismiss logic here.
     */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewAnimation.setHideAnimation(bgView);
            }
        });
    }

    private void initView() {
        ImageTextView price = (ImageTextView) view.findViewById(R.id.pop_price);
        price.setText(mPrice);
        ImageTextView zhifubao = (ImageTextView) view.findViewById(R.id.pay_zhifubao);
        zhifubao.setOnClickListener(this);
        ImageTextView weixin = (ImageTextView) view.findViewById(R.id.pay_weixin);
        weixin.setOnClickListener(this);
        // An entry hides its button when pay_type matches and status is anything but "1", and no
        // entry makes a button visible again. For example, [alipay/"0", weixin/"1"] hides only
        // pay_zhifubao, and an empty list leaves both buttons shown.
        for (int i = 0; i < mListPay.size(); i++) {
            if (mListPay.get(i).getPay_type().equals("alipay")) {
                if (!mListPay.get(i).getStatus().equals("1")) {
                    zhifubao.setVisibility(View.GONE);
                }
            }
            if (mListPay.get(i).getPay_type().equals("weixin")) {
                if (!mListPay.get(i).getStatus().equals("1")) {
                    weixin.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks take effect only when Utils.isNotDoubleClick() returns true.
        if (Utils.isNotDoubleClick()) {
            Message msg = new Message();
            switch (v.getId()) {
                case R.id.closeIv:
                    dismiss();
                    break;
                case R.id.pay_zhifubao:
                    msg.what = 8;
                    mHandler.sendMessage(msg);
                    break;
                case R.id.pay_weixin:
                    msg.what = 9;
                    mHandler.sendMessage(msg);
                    break;
            }
            // Runs after every branch, so each accepted click closes the window, the payment
            // buttons included, once their message is queued.
            dismiss();
        }
    }

}
