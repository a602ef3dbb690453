package cn.bramevan.bramevan.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import cn.bramevan.bramevan.R;

/**
 * 自定义倒计时
 */

public class TimeCountUtil extends CountDownTimer {
    private TextView btn;//按钮
    private Activity mActivity;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive {@link #onTick(long)}
     *                          callbacks.
     * @param button            倒计时显示的控件
     */
    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, TextView button) {
        // millisInFuture is the total duration and countDownInterval the spacing between onTick
        // calls.
        super(millisInFuture, countDownInterval);
        mActivity = activity;
        btn = button;
    }

    @Override
    public void onTick(final long millisUntilFinished) {//计时过程
        // The button stays unclickable through every tick and is re-enabled only in onFinish.
        btn.setClickable(false);//防止重复点击
        // Integer division truncates, e.g. 59999 ms shows 59.
        btn.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        btn.setBackgroundResource(R.drawable.btn_login_disable);
    }

    @Override
    public void onFinish() {//计时完毕时触发
        btn.setText("发送验证码");
        btn.setClickable(true);
        btn.setBackgroundResource(R.drawable.selector_next_press);
    }

}
