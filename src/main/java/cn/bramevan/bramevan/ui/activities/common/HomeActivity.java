/*
 * Hosts the main screen: a pager that tabs drive with setCurrentItem, holding three fragments,
 * plus start-up work. onCreate builds the views, registers on EventBus, starts data requests,
 * restores a saved timer alarm and opens any cached push payload. It then queues delayed handler
 * messages that poll for the push registration id and later handle splash or scheme data. The
 * handler also re-applies the layout height after a return to portrait until it holds, and
 * EventBus events feed it orientation state and pop-up data. onDestroy unregisters and drops all
 * pending handler work.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solvinex.DensityUtils;
import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.FragmentPagerAdapter;
import cn.bramevan.bramevan.global.ViewJumpRouter;
import cn.bramevan.bramevan.mediapalyer.media.HomeStopPlay;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.response.dto.PushModel;
import cn.bramevan.bramevan.transaction.event.BannerReloadEvent;
import cn.bramevan.bramevan.transaction.event.BombScreenRequestSuccessEvent;
import cn.bramevan.bramevan.transaction.event.OrientationLandscapeEvent;
import cn.bramevan.bramevan.transaction.event.OrientationPortraitEvent;
import cn.bramevan.bramevan.transaction.event.PushRequestUpdateEvent;
import cn.bramevan.bramevan.transaction.event.onBackPressedEvent;
import cn.bramevan.bramevan.transaction.miniplayer.MiniPlayer;
import cn.bramevan.bramevan.transaction.miniplayer.MiniPlayerDataHelper;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.fragment.common.MineFragment;
import cn.bramevan.bramevan.ui.fragment.common.PatentChildFragment;
import cn.bramevan.bramevan.ui.fragment.common.StoryFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.FragmentViewPager;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.SchemeDataHelper;
import cn.bramevan.bramevan.util.SplashScreenHelper;
import cn.bramevan.bramevan.util.TimerAlarmHelper;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.UpdateAgent;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.quavanex.utils.ActivityStack;
import com.quavanex.utils.JsonKitty;
import com.quavanex.utils.PreferenceHelper;
import com.umeng.message.UmengRegistrar;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import git.dzc.downloadmanagerlib.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private static final int MSG_PUSH = 1;
    private static final int SCHEME_SHOW_WEBACTIVITY = 3;

    private RelativeLayout myrl;
    /**
     * Time of the last Back press that showed the exit hint; starting at 0 means the first press
     * always shows it.
     */
    private long exitTime = 0;
    private PercentLinearLayout homeLl;
    private PercentLinearLayout knowledgeLl;
    private PercentLinearLayout findLl;
    private PercentLinearLayout mineLl;
    private ImageView homeBtn;
    private ImageView knowledgeBtn;
    private ImageView findBtn;
    private ImageView mineBtn;

    /**
     * Index i matches pager page i and fragments.get(i); only the home, knowledge and mine tabs
     * have slots.
     */
    private ImageView[] tabButtons;
    private TextView[] tabTextViews;

    private List<BaseFragment> fragments = new ArrayList<>();
    private FragmentViewPager mViewPager;
    private int bottomH;
    private CustomTextView homeTv;
    private CustomTextView knowledgeTv;
    private CustomTextView findTv;
    private CustomTextView mineTv;

    private PercentLinearLayout relativeLayout;
    private View homeLine;

    private static final int ISORIEN_TATN = 2;
    private static final int ISORIEN_TATN_LAN = 3;

    Handler handler = new Handler() {
        final static int RETRY_DURATION = 5000;
        final static int MAX_RETRY = 5;
        // Shared by every MSG_PUSH and never reset, so once it reaches 0 each later
        // PushRequestUpdateEvent gets a single check before polling stops again.
        int retryCounter = MAX_RETRY;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PUSH:
                    // Polls until the push registration id exists. The first check comes 100 ms
                    // after the message is sent, then up to four more at 5000 ms intervals: the
                    // counter goes 5, 4, 3, 2, 1, 0, and rescheduling stops at 0.
                    if (TextUtils.isEmpty(UmengRegistrar.getRegistrationId(HomeActivity.this))) {
                        retryCounter--;
                        if (retryCounter > 0)
                            handler.sendEmptyMessageDelayed(MSG_PUSH, RETRY_DURATION);
                        else
                            Trace.d("reach the max retry count,so stop fetch umeng registration id.");
                    } else {
                        // Drops any queued duplicate polls, such as ones added by
                        // PushRequestUpdateEvent, before requesting push info.
                        handler.removeMessages(MSG_PUSH);
                        RequestHelper.requestPushInfo(HomeActivity.this, true);
                    }
                    break;
                case ISORIEN_TATN:
                    // Integer math: with height 1920 the threshold is 1920/3*2 = 1280. While myrl
                    // is shorter than that, its height is set again and rechecked every 100 ms,
                    // until layout reports enough height or a landscape change removes the
                    // message.
                    if (myrl.getHeight() < height / 3 * 2) {
                        ViewGroup.LayoutParams paraH = myrl.getLayoutParams();
                        paraH.height = height;
                        myrl.setLayoutParams(paraH);
                        handler.sendEmptyMessageDelayed(ISORIEN_TATN, 100);
                        Trace.i("----------------------", "--------------------------onConfigurationChanged----2" + myrl.getHeight());
                    }
                    break;
                case SCHEME_SHOW_WEBACTIVITY:
                    // Scheme data is handled only when handleSplashData returns false.
                    if (!SplashScreenHelper.getInstance(HomeActivity.this).handleSplashData(HomeActivity.this)) {
                        SchemeDataHelper.handleSchemeData(HomeActivity.this);
                    }
                default:
                    break;
            }
        }
    };

    private int width;
    private int height;
    private LinearLayout homeLesson;
    private PercentRelativeLayout homeFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_home);
        initView();
        initWidget();
        startTimer();
        showPush();
        startDownloadService();
        handler.sendEmptyMessageDelayed(MSG_PUSH, 100);
        RequestHelper.requestGethomeData(this);
        //获取屏幕尺寸
        WindowManager wm = this.getWindowManager();
        // Full display height, which the portrait branch of onConfigurationChanged and the
        // ISORIEN_TATN loop use as the target height for myrl.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        // Splash or scheme handling waits 1000 ms, after the views, requests and first push poll
        // have been started.
        handler.sendEmptyMessageDelayed(SCHEME_SHOW_WEBACTIVITY, 1000);
        StatisticsHelper.event(this, "user_start");
    }

    private void initView() {
        // Registered before the BannerReloadEvent below is posted; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        myrl = (RelativeLayout) findViewById(R.id.myrl);
        mViewPager = (FragmentViewPager) findViewById(R.id.view_main);
        homeLine = (View) findViewById(R.id.home_line);
        mViewPager.setScanScroll(false);

        relativeLayout = (PercentLinearLayout) findViewById(R.id.relativeLayout);

        homeLl = (PercentLinearLayout) findViewById(R.id.home_ll);
        findLl = (PercentLinearLayout) findViewById(R.id.find_ll);
        knowledgeLl = (PercentLinearLayout) findViewById(R.id.knowledge_ll);
        mineLl = (PercentLinearLayout) findViewById(R.id.mine_ll);

        homeBtn = (ImageView) findViewById(R.id.home_btn);
        knowledgeBtn = (ImageView) findViewById(R.id.knowledge_btn);
        findBtn = (ImageView) findViewById(R.id.find_btn);
        mineBtn = (ImageView) findViewById(R.id.mine_btn);

        homeTv = (CustomTextView) findViewById(R.id.homeTv);
        knowledgeTv = (CustomTextView) findViewById(R.id.knowledgeTv);
        findTv = (CustomTextView) findViewById(R.id.findTv);
        mineTv = (CustomTextView) findViewById(R.id.mineTv);

        homeLl.setOnClickListener(this);
        findLl.setOnClickListener(this);
        knowledgeLl.setOnClickListener(this);
        mineLl.setOnClickListener(this);

        homeTv.setOnClickListener(this);
        knowledgeTv.setOnClickListener(this);
        findTv.setOnClickListener(this);
        mineTv.setOnClickListener(this);

        homeFirst = (PercentRelativeLayout) findViewById(R.id.homeFirst);
        homeLesson = (LinearLayout) findViewById(R.id.homeLesson);

        homeFirst.setOnClickListener(this);
        homeLesson.setOnClickListener(this);

        EventBus.getDefault().post(new BannerReloadEvent());
        RequestHelper.requestSuggestScenes(context);
        RequestHelper.requestSuggestAlbum(context);
        RequestHelper.requestSuggestAudio(context);
    }

    private void startTimer() {
        // A stored 0 means no alarm, so only a nonzero time re-arms it.
        long time = PreferenceHelper.readLong(context, "timer_alarm", "timer_alarm_time", 0L);

        if (time != 0) {
            TimerAlarmHelper.setTiemrAlarm(context, time);
        }
    }

    /**
     * 显示推送消息
     */
    private void showPush() {
        // The payload is cleared before it is parsed, so it is consumed once even if parsing or
        // the jump fails.
        String result = TCache.getInstance().get("push_data");
        TCache.getInstance().put("push_data", "");
        if (!TextUtils.isEmpty(result)) {
            PushModel pushModel = JsonKitty.fromJson(result, PushModel.class);
            ViewJumpRouter.jump(HomeActivity.this, pushModel);
        }
    }

    private void initWidget() {
        bottomH = DensityUtils.getScreenH(context) - ((AppApplication) getApplicationContext()).rectHight;
        // The find tab has no slot here, so highlightTab never changes its icon or text.
        tabButtons = new ImageView[3];
        tabButtons[0] = homeBtn;
        tabButtons[1] = knowledgeBtn;
        tabButtons[2] = mineBtn;
        tabTextViews = new TextView[3];
        tabTextViews[0] = homeTv;
        tabTextViews[1] = knowledgeTv;
        tabTextViews[2] = mineTv;
        // 加载显示部分的fragment,以后切换不重新加载
        fragments.add(new StoryFragment());
        fragments.add(new PatentChildFragment());
        fragments.add(new MineFragment());
        // With three pages, a limit of 3 covers every page from any position.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 检测版本
        UpdateAgent updateAgent = new UpdateAgent(this);
        updateAgent.update();
    }

    /**
     * Page i gets pressed icon ids1[i] and color_4a4a4a text, and every other tab gets its normal
     * icon and color_333333. An index outside 0 to 2 leaves all tabs normal.
     */
    private void highlightTab(int index) {
        int[] ids1 = new int[]{R.drawable.btn_tabbar_show_press, R.drawable.btn_tabbar_knowledge_press, R.drawable.btn_tabbar_mine_press};
        int[] ids2 = new int[]{R.drawable.btn_tabbar_show_normal, R.drawable.btn_tabbar_knowledge_normal, R.drawable.btn_tabbar_mine_normal};

        for (int i = 0; i < 3; i++) {
            if (i == index) {
                tabButtons[i].setImageResource(ids1[i]);
                tabTextViews[i].setTextColor(getResources().getColor(R.color.color_4a4a4a));
            } else {
                tabButtons[i].setImageResource(ids2[i]);
                tabTextViews[i].setTextColor(getResources().getColor(R.color.color_333333));
            }
        }
    }


    //屏幕旋转监听
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait shows the bottom bar and divider, forces myrl to the full display height and
        // starts the handler recheck loop 200 ms later. Landscape hides both views and cancels
        // that loop.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            relativeLayout.setVisibility(View.VISIBLE);
            homeLine.setVisibility(View.VISIBLE);
            Trace.i("----------------------", "--------------------------onConfigurationChanged----1" + myrl.getHeight());
            ViewGroup.LayoutParams paraH = myrl.getLayoutParams();
            paraH.height = height;
            myrl.setLayoutParams(paraH);
            handler.sendEmptyMessageDelayed(ISORIEN_TATN, 200);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            relativeLayout.setVisibility(View.GONE);
            homeLine.setVisibility(View.GONE);
            handler.removeMessages(ISORIEN_TATN);
        }
    }

    public void onEventMainThread(PushRequestUpdateEvent event) {
        handler.sendEmptyMessageDelayed(MSG_PUSH, 100);
    }

    /**
     * Set by the landscape and portrait events; while it is true, Back is forwarded as an event
     * instead of running the exit logic.
     */
    private boolean isOrientatn = false;

    public void onEventMainThread(OrientationLandscapeEvent event) {
        isOrientatn = true;
        handler.removeMessages(ISORIEN_TATN);
    }

    public void onEventMainThread(OrientationPortraitEvent event) {
        isOrientatn = false;
    }

    public void onEventMainThread(BombScreenRequestSuccessEvent event) {
        // A null dataModel only shows a toast; otherwise the pop-up is shown over the pager.
        if (event.dataModel == null) {
            UBToast.show("xxxxxxxxxxxxx");
        } else {
            showBombScreen(event.dataModel, mViewPager);
            Trace.i("requestBombScreenonFailure", "----------------------------+kong");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bombScreenPopupWindow = null;
        EventBus.getDefault().unregister(this);
        // Removing all callbacks and messages stops pending push polls, layout rechecks and the
        // delayed scheme handling from running against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        MiniPlayer.getInstance().isNull();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Portrait is requested again on each resume, so coming back from another screen restores
        // it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPause() {
        super.onPause();
        Trace.i("--------", "------------audioModel-onDestroy----onPause");
    }


    @Override
    public void onClick(View v) {
        // Each tab has three clickable ids (container, icon and label) that share one branch.
        // find_ll is registered as a listener but has no case, so its clicks do nothing. Home and
        // knowledge request the pop-up with types 3 and 4, and mine makes no request.
        switch (v.getId()) {
            case R.id.home_ll:
            case R.id.home_btn:
            case R.id.homeTv:
                TCache.getInstance().put("select_fragment", "0");
                currentType = "3";
                RequestHelper.requestBombScreen(this, 3);
                mViewPager.setCurrentItem(0, false);
                highlightTab(0);
                break;
            case R.id.knowledge_ll:
            case R.id.knowledge_btn:
            case R.id.knowledgeTv:
                TCache.getInstance().put("select_fragment", "1");
                currentType = "4";
                RequestHelper.requestBombScreen(this, 4);
                mViewPager.setCurrentItem(1, false);
                highlightTab(1);
                EventBus.getDefault().post(new HomeStopPlay(20));
                break;
            case R.id.mine_ll:
            case R.id.mine_btn:
            case R.id.mineTv:
                currentType = "3";
                // The cached select_fragment value for this tab is "3" while the pager index is 2.
                // Both knowledge and mine post HomeStopPlay(20), and home does not.
                TCache.getInstance().put("select_fragment", "3");
                mViewPager.setCurrentItem(2, false);
                highlightTab(2);
                EventBus.getDefault().post(new HomeStopPlay(20));
                break;
            case R.id.homeFirst:
                // The two overlays simply hide when tapped.
                homeFirst.setVisibility(View.GONE);
                break;
            case R.id.homeLesson:
                homeLesson.setVisibility(View.GONE);
                break;
        }
    }

    private void startDownloadService() {
        if (!Utils.isWifi(this)) {
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the fragment on the current page, whose index matches the
        // fragments list built in initWidget.
        fragments.get(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (isOrientatn) {
            EventBus.getDefault().post(new onBackPressedEvent());
        } else {
            // Example: with exitTime at 0, a press at 10000 ms shows the hint and stores 10000.
            // Another press at 11000 ms is 1000 ms later, which is within 1500, so the app exits.
            if ((System.currentTimeMillis() - exitTime) > 1500) {
                showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // The exit runs as a posted task that pauses downloads and saves mini player data
                // before ActivityStack exits the app.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadManager.getInstance().pauseAll();
                        MiniPlayerDataHelper.getInstance().savePlayerData();
                        ActivityStack.getInstance().AppExit(context);
                    }
                });

            }
        }

    }


}
