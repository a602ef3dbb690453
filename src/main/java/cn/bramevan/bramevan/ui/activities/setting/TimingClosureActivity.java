/*
 * Lets the user choose when playback stops: off, or a timer value of 5, 10, 15, 30 or 45 passed to
 * TimerAlarmHelper. Taps and the stored timer_alarm_type preference both select a row through
 * updateBg, which highlights that row and clears the rest. From onResume until onDestroy a
 * main-thread runnable re-reads the remaining time each second and shows it in tipsTv. When no
 * time remains, it returns the highlight to the off row.
 */
package cn.bramevan.bramevan.ui.activities.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.TimerAlarmHelper;

import com.quavanex.utils.PreferenceHelper;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.text.SimpleDateFormat;

/**
 * 设置定时关闭时间界面
 *
 */
public class TimingClosureActivity extends BaseActivity {

    @Bind(R.id.timerDefaultRl)
    PercentRelativeLayout timerDefaultRl;

    @Bind(R.id.timerDefaultIv)
    ImageView timerDefaultIv;

    @Bind(R.id.timerFiveRl)
    PercentRelativeLayout timerFiveRl;

    @Bind(R.id.timerFiveIv)
    ImageView timerFiveIv;

    @Bind(R.id.timerTenRl)
    PercentRelativeLayout timerTenRl;

    @Bind(R.id.timerTenIv)
    ImageView timerTenIv;

    @Bind(R.id.timerFifteenRl)
    PercentRelativeLayout timerFifteenRl;

    @Bind(R.id.timerFifteenIv)
    ImageView timerFifteenIv;

    @Bind(R.id.timerThirtyRl)
    PercentRelativeLayout timerThirtyRl;

    @Bind(R.id.timerThirtyIv)
    ImageView timerThirtyIv;

    @Bind(R.id.timerFortyFiveRl)
    PercentRelativeLayout timerFortyFiveRl;

    @Bind(R.id.timerFortyFiveIv)
    ImageView timerFortyFiveIv;

    @Bind(R.id.tipsTv)
    CustomTextView tipsTv;

    private String timer;

    /**
     * The pattern gives two-digit minutes and seconds, such as 09:05.
     */
    SimpleDateFormat formatter = new SimpleDateFormat ("mm:ss");

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            timer = TimerAlarmHelper.getTimer(context, formatter);
            // An empty string means no countdown is running.
            if (TextUtils.isEmpty(timer)) {
                tipsTv.setText("倒计时结束后将停止播放");
                updateBg(timerDefaultIv, timerDefaultRl);
            } else {
                tipsTv.setText(timer + "后停止播放");
            }
            // Reposts itself, so the label refreshes about every second until onDestroy removes
            // the callback.
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Created during construction on the main thread, so it uses the main looper and the runnable
     * may touch views; handleMessage adds nothing.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which throws if a required view is
        // missing, and defaultBg must run after bind because updateBg uses the bound fields.
        setContentView(R.layout.activity_timing_closure);
        ButterKnife.bind(this);
        initWidget();
        defaultBg();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starting the refresh here shows the current countdown as soon as the screen is visible.
        mHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable ends the self-reposting chain, so it no longer touches
        // views of a destroyed activity.
        mHandler.removeCallbacks(runnable);
    }

    private void initWidget() {
        setTitle("定时关闭");
        showBackButton();
    }

    /**
     * Resets all six rows to clickable with the normal icon before marking the chosen one, so only
     * one row stays highlighted. The chosen row is made unclickable, so tapping the current choice
     * again does not reschedule the alarm.
     */
    private void updateBg(ImageView iv, PercentRelativeLayout rl){

        timerDefaultRl.setClickable(true);
        timerFiveRl.setClickable(true);
        timerTenRl.setClickable(true);
        timerFifteenRl.setClickable(true);
        timerThirtyRl.setClickable(true);
        timerFortyFiveRl.setClickable(true);

        timerDefaultIv.setBackgroundResource(R.drawable.btn_list_select_normal);
        timerFiveIv.setBackgroundResource(R.drawable.btn_list_select_normal);
        timerTenIv.setBackgroundResource(R.drawable.btn_list_select_normal);
        timerFifteenIv.setBackgroundResource(R.drawable.btn_list_select_normal);
        timerThirtyIv.setBackgroundResource(R.drawable.btn_list_select_normal);
        timerFortyFiveIv.setBackgroundResource(R.drawable.btn_list_select_normal);

        rl.setClickable(false);

        iv.setBackgroundResource(R.drawable.btn_list_select_press);
    }

    private void defaultBg(){
        // The stored value defaults to 0, the off row; a value other than 0, 5, 10, 15, 30 or 45
        // matches no branch and leaves the rows as the layout defines them.
        int timerType = PreferenceHelper.readInt(TimingClosureActivity.this, "timer_alarm", "timer_alarm_type", 0);
        if (timerType == 0) {
            updateBg(timerDefaultIv, timerDefaultRl);
        } else if (timerType == 5) {
            updateBg(timerFiveIv, timerFiveRl);
        } else if (timerType == 10) {
            updateBg(timerTenIv, timerTenRl);
        } else if (timerType == 15) {
            updateBg(timerFifteenIv, timerFifteenRl);
        } else if (timerType == 30) {
            updateBg(timerThirtyIv, timerThirtyRl);
        } else if (timerType == 45) {
            updateBg(timerFortyFiveIv, timerFortyFiveRl);
        }
    }

    @OnClick({R.id.timerDefaultRl, R.id.timerFiveRl, R.id.timerTenRl, R.id.timerFifteenRl, R.id.timerThirtyRl, R.id.timerFortyFiveRl})
    public void onClick(View view) {
        // The highlight changes first; then the default row cancels any alarm, while the others
        // pass their number to sendTimerAlarm, e.g. the Ten row sends 10.
        switch (view.getId()) {
            case R.id.timerDefaultRl:
                updateBg(timerDefaultIv, timerDefaultRl);
                TimerAlarmHelper.cancelTimerAlarm(this);
                break;
            case R.id.timerFiveRl:
                updateBg(timerFiveIv, timerFiveRl);
                TimerAlarmHelper.sendTimerAlarm(this, 5);
                break;
            case R.id.timerTenRl:
                updateBg(timerTenIv, timerTenRl);
                TimerAlarmHelper.sendTimerAlarm(this, 10);
                break;
            case R.id.timerFifteenRl:
                updateBg(timerFifteenIv, timerFifteenRl);
                TimerAlarmHelper.sendTimerAlarm(this, 15);
                break;
            case R.id.timerThirtyRl:
                updateBg(timerThirtyIv, timerThirtyRl);
                TimerAlarmHelper.sendTimerAlarm(this, 30);
                break;
            case R.id.timerFortyFiveRl:
                updateBg(timerFortyFiveIv, timerFortyFiveRl);
                TimerAlarmHelper.sendTimerAlarm(this, 45);
                break;
        }
    }
}
