/*
 * Splash screen that prepares app state and then routes onward. On creation it restores stored
 * baby info, reads the channel from manifest meta-data and fills the shared HTTP header values. It
 * also starts requests whose responses are stored in TCache for later screens, with failures
 * ignored. Two delayed messages on MyHandler drive the flow: after 1 s showImage picks a cached
 * start image, and after 4 s goNextActivity opens the intro, home or baby-info screen and
 * finishes. The skip button and an empty image list both remove the pending 4 s message before
 * moving on, so goNextActivity does not run twice.
 */
package cn.bramevan.bramevan.ui.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.Banner;
import cn.bramevan.bramevan.bean.Result;
import cn.bramevan.bramevan.bean.User;
import cn.bramevan.bramevan.network.HttpRequest;
import cn.bramevan.bramevan.util.Constants;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;

import com.quavanex.utils.PreferenceHelper;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.AnalyticsConfig;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class StartActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private Button jumpBtn;
    /**
     * Message codes handled by MyHandler; their delays are set in startTimer.
     */
    private static final int MSG_SHOW_ONLINE_START_IMG = 1;
    private static final int MSG_SHOW_NEXT_ACTIVITY = 2;
    private Banner banner;
    private String channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        initWidget();
    }

    @Override
    protected void onDestroy() {
        // Dropping all pending messages keeps showImage and goNextActivity from running after the
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void initWidget() {
        jumpBtn = (Button) findViewById(R.id.btn_jump);
        jumpBtn.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.iv_splash);
        imageView.setOnClickListener(this);
        String nick = PreferenceHelper.readString(getApplicationContext(), "preference_baby_cache", "baby_nick", null);
        String sex = PreferenceHelper.readString(getApplicationContext(), "preference_baby_cache", "baby_sex", null);
        long birth = PreferenceHelper.readLong(getApplicationContext(), "preference_baby_cache", "baby_birth", 0);
        // Baby info is restored only when all three values were stored; a birth value of 0 counts
        // as missing.
        if (nick != null && sex != null && birth != 0) {
            User.updateBabyInfo(getApplicationContext(), nick, sex, birth);
        }
        //读取渠道号
        try {
            // The channel comes from this package's manifest meta-data. If the lookup throws,
            // channel stays null, and getHttpHeader copies that null into Constants.channel.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo("cn.bramevan.bramevan", PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        // Header values are filled before the requests below are created.
        getHttpHeader();
        startTimer();
        requestStartImages();
        requestBannersInCategory();
        requestCategories();
        // Subjects are fetched only for a logged-in user.
        if (User.isLogined(context)) {
            requestSubjects();
        }
        //开启统计数据加密
        AnalyticsConfig.enableEncrypt(true);
    }

    private void startTimer() {
            // The image is shown at 1 s and navigation happens at 4 s, which leaves the image
            // about 3 s on screen unless skipped.
            handler.sendEmptyMessageDelayed(MSG_SHOW_ONLINE_START_IMG, 1000);
            handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT_ACTIVITY, 4000);
    }

    private void showImage() {
        String json = TCache.getInstance().get("start_images");
        // If nothing is cached under start_images, nothing happens here and the 4 s message still
        // moves on.
        if (json != null) {
            Result<Banner> result = Utils.parseResult(json, Banner.class);
            List<Banner> entities = result.list;
            // With no images, navigation happens at once, and the pending 4 s message is removed
            // first.
            if (entities == null || "".equals(entities) || entities.size() <= 0) {
                handler.removeMessages(MSG_SHOW_NEXT_ACTIVITY);
                goNextActivity();
            } else {
                // A random value from 0 to 99 is taken modulo the list size; for example, 57 with
                // 4 images picks index 1.
                int index = (int) (Math.random() * 100) % entities.size();
                banner = entities.get(index);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageHelper.displayImage(imageView, banner.getBannerImage());
                // The skip button appears only after an image is shown.
                jumpBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == jumpBtn) {
            handler.removeMessages(MSG_SHOW_NEXT_ACTIVITY);
            handler.removeMessages(MSG_SHOW_ONLINE_START_IMG);
            goNextActivity();
        } else if (v == imageView) {
            // Tapping the image passes the banner chosen in showImage to onBannerClicked.
            onBannerClicked(banner);
        }
    }

    private void goNextActivity() {
        Rect outRect = new Rect();
        // Stores the height of the content area, as a string, in TCache under Constants.RECT_HIGHT
        // before leaving.
        getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(outRect);
        TCache.getInstance().put(Constants.RECT_HIGHT, String.valueOf(outRect.height()));
        // A new or changed version name leads to the intro; otherwise logged-in users go home and
        // everyone else goes to baby info.
        if (isShowIntro()) {
            Intent intent = new Intent(context, IntroActivity.class);
            context.startActivity(intent);
        } else {
            // 是否登陆
            if (User.isLogined(context)) {
                Intent intent = new Intent(context, HomeActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, BabyInfoActivity.class);
                context.startActivity(intent);
            }

        }
        // finish removes the splash, so back from the next screen does not return here.
        finish();
    }

    private void requestStartImages() {
        HttpRequest.get(this, "/startingimages/", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // On success each of these loaders stores the raw body under its own TCache key;
                // failure bodies are empty, so nothing is stored.
                TCache.getInstance().put("start_images", responseString);
            }
        });
    }

    private void requestSubjects() {
        HttpRequest.get(this, "/subjects/", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                TCache.getInstance().put("subjects", responseString);
            }

        });
    }

    private void requestBannersInCategory() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("scope", "vod");
        request1 = HttpRequest.get(context.getApplicationContext(), "/banners", hashMap, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                TCache.getInstance().put("category_banners", responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
            }
        });
    }

    private void requestCategories() {
        request2 = HttpRequest.get(this, "/categories/", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                TCache.getInstance().put("home_categotys", responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    private void getHttpHeader() {
        // Copies header values into static fields of Constants and then calls syncHeaders. The
        // channel must already have been read in initWidget, or null is copied.
        Constants.userid = Utils.getUid(getApplicationContext());
        Constants.appVersion = String.valueOf(Utils.getVersionCode(getApplicationContext()));
        Constants.channel = channel;
        Constants.babyAge = User.getBabyBirthTimestamp(getApplicationContext());
        HttpRequest.syncHeaders();
    }

    /**
     * 判断是否显示介绍页
     *
     * @return
     */
    private boolean isShowIntro() {
        // Has a side effect: it writes the current version name, so the intro shows once per
        // version. For example, stored 1.2 with running 1.3 returns true and stores 1.3, and the
        // next launch returns false.
        boolean isShow = false;
        String version = PreferenceHelper.readString(getApplicationContext(), "preference_version", "version_name", null);
        if (version == null || !version.equals(Utils.getVersionName(getApplicationContext()))) {
            isShow = true;
            PreferenceHelper.write(getApplicationContext(), "preference_version", "version_name", Utils.getVersionName(getApplicationContext()));
        } else {
            isShow = false;
        }
        return isShow;
    }

    private int channelLogo() {
        // Returns the same logo resource whatever the channel is.
        return R.mipmap.channel_360;
    }

    /**
     * Created during field initialisation, before onCreate runs, so startTimer can post to it.
     */
    MyHandler handler = new MyHandler(this);

    /**
     * Static with a weak reference, so queued delayed messages don't keep the activity alive. A
     * message that arrives after the activity is collected is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<StartActivity> mActivityReference;

        MyHandler(StartActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            StartActivity activity = mActivityReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_ONLINE_START_IMG:
                    activity.showImage();
                    break;
                case MSG_SHOW_NEXT_ACTIVITY:
                    activity.goNextActivity();
                    break;
            }
        }
    }

}
