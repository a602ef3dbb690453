/*
 * Shows the app's about screen, with the icon, the version label and two protocol rows all handled
 * by one click listener set up in initWidget. Each protocol row opens ProtocolActivity with a
 * "protocol" title extra. The icon and the version label both feed the same tap detector over
 * mHits, which fires on three taps within 500 ms. On the version label that burst opens
 * SettingOptionActivity, and the label only takes taps when the build channel contains "staging".
 */
package cn.bramevan.bramevan.ui.activities.setting;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.activities.account.ProtocolActivity;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.debug.SettingOptionActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.Utils;

import com.zhy.android.percent.support.PercentRelativeLayout;

public class AboutBramevanActivity extends BaseActivity implements View.OnClickListener{

    private ImageView  myico;
    private PercentRelativeLayout compactTv,privacyTv;
    private CustomTextView versionTv;
    //记录点击的次数
    long[] mHits = new long[4];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_bramevan);
        initWidget();
    }

    private void initWidget(){
        compactTv= (PercentRelativeLayout)findViewById(R.id.compactTv);
        privacyTv= (PercentRelativeLayout)findViewById(R.id.privacyTv);
        versionTv= (CustomTextView)findViewById(R.id.versionTv);
        myico= (ImageView)findViewById(R.id.myico);
        myico.setOnClickListener(this);
        compactTv.setOnClickListener(this);
        privacyTv.setOnClickListener(this);
        setTitle("关于宝贝家");
        showBackButton();
        versionTv.setText("当前版本号：" + Utils.getVersionName(this));
        versionTv.setOnClickListener(this);
        String channel = Utils.getChannel(this);
        // setOnClickListener above has already made the label clickable, so this branch must run
        // after it. It is what turns the tap gesture off for every channel without "staging".
        if (channel.contains("staging")) {
            versionTv.setClickable(true);
        } else {
            versionTv.setClickable(false);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.myico:
                // The icon and the version label share mHits, so taps on both count toward one
                // burst. After each tap the newest time fills the last two slots and mHits[0]
                // holds the tap from two taps earlier, so the check fires on the third quick tap.
                mHits[mHits.length-1] = SystemClock.uptimeMillis();
                System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);
                mHits[mHits.length-1] = SystemClock.uptimeMillis();
                if (mHits[0] > SystemClock.uptimeMillis()-500) {
                    Utils.getChannel(this);
                }
                break;
            case R.id.versionTv:
                // Worked case: taps at 1000, 1200 and 1400 ms leave mHits[0] = 1000, and 1000 >
                // 1400 - 500 = 900, so the screen opens. Taps at 1000, 1300 and 1600 give 1000 >
                // 1100, which is false.
                mHits[mHits.length-1] = SystemClock.uptimeMillis();
                System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);
                mHits[mHits.length-1] = SystemClock.uptimeMillis();
                if (mHits[0] > SystemClock.uptimeMillis()-500) {
                    showActivity(this,SettingOptionActivity.class);
                }
                break;
            case R.id.compactTv:
                Bundle compactbundle=new Bundle();
                compactbundle.putString("protocol","用户注册协议");
                showActivity(this, ProtocolActivity.class,compactbundle);
                break;
            case R.id.privacyTv:
                Bundle privacybundle=new Bundle();
                privacybundle.putString("protocol","隐私协议");
                showActivity(this, ProtocolActivity.class,privacybundle);
                break;
        }
    }
}
