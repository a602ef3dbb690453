/*
 * Hosts the settings screen, which covers the push toggle, cache size and clearing, the timer
 * display, help, feedback, about and a login/logout row. While the screen lives, a runnable on the
 * handler re-reads the timer text once a second and hides the label when it is empty, and
 * onDestroy drops every pending post to end that loop. Logout goes through a confirm dialog and
 * then a PHP request, and the result of that request decides how the saved user is reset. A long
 * press on longBtn clears the user outright and restarts at BabyInfoActivity.
 */
package cn.bramevan.bramevan.ui.activities.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.bean.postjsonconstant.NewMyMessage;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.manger.FavoriteManger;
import cn.bramevan.bramevan.transaction.miniplayer.MiniPlayerDataHelper;
import cn.bramevan.bramevan.ui.activities.account.BabyInfoActivity;
import cn.bramevan.bramevan.ui.activities.account.LoginActivity;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.common.GuideActivity;
import cn.bramevan.bramevan.ui.activities.common.HomeActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.LongPressView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.DataCleanManager;
import cn.bramevan.bramevan.util.TimerAlarmHelper;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.baoyz.actionsheet.ActionSheet;
import com.quavanex.utils.ActivityStack;
import com.umeng.message.PushAgent;
import com.youzan.sdk.YouzanSDK;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private View dialog_bottomLy;
    private CustomTextView pushTv, timeTv,loginTv;
    private ToggleButton tbPush;//推送开关
    private TextView cacheNumTextView;//缓存大小
    private PushAgent pushAgent;
    private LongPressView longBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initWidget();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the once-a-second timer refresh. The runnable reposts itself, so this call keeps
        // it going until onDestroy removes it.
        handler.post(runnable);
        //更新登录或者退出
        updateLoginOrExitButton();
        // Login state and cache size are read again on every resume, so changes made on the login
        // screen or elsewhere show up when the user returns.
        setCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message. That ends the runnable's
        // self-reposting loop, so it no longer touches the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
    /*
    * 缓存大小
    * */
    private void setCache() {
        try {
            // Any exception while reading the size is caught and printed, and the label keeps its
            // previous text. The empty-string prefix only turns the result into text.
            cacheNumTextView.setText("" + DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateLoginOrExitButton(){
        if(UserManager.getInstance().isLogin()){
            loginTv.setText("注销登录");
        }else {
            loginTv.setText("登录");
        }
    }

    private void loginOrExitAction(){
        if(UserManager.getInstance().isLogin()){
            // Logout only starts from the dialog's negative button. The positive one does nothing,
            // so choosing it keeps the user signed in.
            UBDialogWarpper.commonDialog(context, "是否退出登录？", new UBDialogHelper.OnDialogListener() {
                @Override
                public void dialogPositiveListener(DialogInterface dialogInterface, int i) {
                }

                @Override
                public void dialogNegativeListener(DialogInterface dialogInterface, int i) {
                    // The negative button is the one labelled 确定.
                    doLogout(UserManager.getInstance().getUserInfo().getUid() + "");
                }
            });
        }else {
            showActivity(this,LoginActivity.class);
        }
    }

    private void doLogout(String uid) {
        AccoutServer server = new AccoutServer();
        IHttpBusinessPhpDataCallback<NewMyMessage> callBack = new IHttpBusinessPhpDataCallback<NewMyMessage>() {
            @Override
            public void onSuccess(int code, IHttpResponseBusinessData<NewMyMessage> response) {
                NewMyMessage myMessage;
                myMessage  = response.businessData();
                // err_code "0" counts as a normal logout: the user is reset to Init with id -1,
                // saved, the row is relabelled, and the screen stays open. Any other code shows
                // the server's message, resets the user to Logout instead and closes the screen.
                // Both paths log out of Youzan first and save the mini player's state only when an
                // audio is current.
                if ("0".equals(myMessage.err_code)) {
                    //有赞
                    YouzanSDK.userLogout(SettingsActivity.this);
                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                    userInfo.setStatus(UserStatus.Init);
                    userInfo.setId(-1);
                    UserManager.getInstance().saveUser(userInfo);
                    updateLoginOrExitButton();
                    PersistentPlayListWrapper listWrapper = PersistentPlayListWrapper.getInstance();
                    if (listWrapper.getPlayerCurrentAuido() != null) {
                        MiniPlayerDataHelper.getInstance().savePlayerData();
                    }

                    RequestHelper.postActRecord(SettingsActivity.this);
                } else {
                    //有赞
                    YouzanSDK.userLogout(SettingsActivity.this);
                    UBToast.show(myMessage.message);

                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                    userInfo.setStatus(UserStatus.Logout);
                    userInfo.setId(-1);
                    UserManager.getInstance().saveUser(userInfo);
                    updateLoginOrExitButton();
                    PersistentPlayListWrapper listWrapper = PersistentPlayListWrapper.getInstance();
                    if (listWrapper.getPlayerCurrentAuido() != null) {
                        MiniPlayerDataHelper.getInstance().savePlayerData();
                    }
                    RequestHelper.postActRecord(SettingsActivity.this);
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // A failed request only logs the code. The user stays logged in locally and the
                // row keeps its label.
                Trace.i("doLogout","-------" + code);
            }
        };
        // The request body names the action "submit_user_logout" and carries the uid string built
        // in the dialog listener.
        GetPostJson getPostJson = new GetPostJson("submit_user_logout", uid);
        server.newPhpPost(this, getPostJson.getJson(), callBack);
    }

    private void initWidget() {
        dialog_bottomLy = findViewById(R.id.dialog_bottomLy);
        RelativeLayout clearCacheRelativeLayout = (RelativeLayout) findViewById(R.id.clear_cache_ry);
        RelativeLayout timeingClosureRelativeLayout = (RelativeLayout) findViewById(R.id.timing_closure_ry);
        RelativeLayout helpRelativeLayout = (RelativeLayout) findViewById(R.id.help_ry);
        RelativeLayout feedbackRelativeLayout = (RelativeLayout) findViewById(R.id.feedback_ry);
        RelativeLayout aboutubabyRelativeLayout = (RelativeLayout) findViewById(R.id.aboutubaby_ry);
        cacheNumTextView = (CustomTextView) findViewById(R.id.clear_cachenum_tv);
        loginTv = (CustomTextView) findViewById(R.id.loginTv);
        timeTv = (CustomTextView) findViewById(R.id.timeTv);
        pushTv = (CustomTextView) findViewById(R.id.pushTv);
        tbPush = (ToggleButton) findViewById(R.id.tb_push);
        longBtn = (LongPressView) findViewById(R.id.longBtn);
        // The listener is attached before setChecked below. If the agent's push state differs from
        // the toggle's initial state, onCheckedChanged fires at once and calls enable or disable
        // with the state the agent already has.
        tbPush.setOnCheckedChangeListener(this);
        dialog_bottomLy.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        helpRelativeLayout.setOnClickListener(this);
        feedbackRelativeLayout.setOnClickListener(this);
        aboutubabyRelativeLayout.setOnClickListener(this);
        clearCacheRelativeLayout.setOnClickListener(this);
        timeingClosureRelativeLayout.setOnClickListener(this);

        //推送
        pushAgent = PushAgent.getInstance(context);
        tbPush.setChecked(pushAgent.isEnabled());
        Utils.readApplicationMetaData(context, "UMENG_CHANNEL");

        setTitle("设置");
        showBackButton();

        longBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Finishes HomeActivity first, then clears the user and the favourite audios,
                // opens BabyInfoActivity and stops playback. The user restarts from the baby-info
                // screen with no old home screen left in the stack.
                if ((ActivityStack.getInstance()).isContainActivity(HomeActivity.class)) {
                    (ActivityStack.getInstance()).finishActivity(HomeActivity.class);
                }
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                // The token is read before clear(), so the log shows the one being discarded.
                Trace.i("doLogoutgetToken", "-------" + userInfo.getToken());
                UserManager.getInstance().clear();
                FavoriteManger.getInstance().setAudios(null);
                showActivity(SettingsActivity.this, BabyInfoActivity.class);
                SettingsActivity.this.finish();
                //停止播放器
                IMediaOpertion.operation.stop();
                // Returning false reports the long press to the view as not consumed.
                return false;
            }
        });


    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.tb_push:
                // b is the new checked state, and the agent is switched to match it, so the toggle
                // and push delivery stay in step.
                if (b) {
                    pushAgent.enable();
                } else {
                    pushAgent.disable();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.dialog_bottomLy:
                // Hides the bottom layer; this class never sets it back to visible.
                dialog_bottomLy.setVisibility(View.GONE);
                break;

            case R.id.clear_cache_ry:
                // Opens a sheet with one extra button. Cancel or an outside tap closes it with
                // nothing cleared, and only that button reaches
                // actionSheetListener.onOtherButtonClick.
                ActionSheet.createBuilder(this, getFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("清空缓存")
                        .setCancelableOnTouchOutside(true)
                        .setListener(actionSheetListener).show();
                break;
            case R.id.timing_closure_ry:
                showActivity(context, TimingClosureActivity.class);
                break;
            case R.id.help_ry:
                Bundle bundle = new Bundle();
                bundle.putBoolean("showTitle", true);
                showActivity(this, GuideActivity.class, bundle);
                break;
            case R.id.feedback_ry:
                showActivity(this, FeedbackActivity.class);
                break;
            case R.id.aboutubaby_ry:
                showActivity(this, AboutBramevanActivity.class);
                break;
            case R.id.loginTv:
                // Logged in: asks, then logs out. Otherwise opens the login screen.
                loginOrExitAction();
                break;
        }
    }



    /**
     * Reads the timer text through formatter and shows it, or hides the label when the helper
     * returns empty, then reposts itself one second later. It stops only when onDestroy clears the
     * handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timer = TimerAlarmHelper.getTimer(context,formatter);
            if (TextUtils.isEmpty(timer)){
                timeTv.setVisibility(View.GONE);
            }else {
                timeTv.setVisibility(View.VISIBLE);
                timeTv.setText(timer);
            }
            handler.postDelayed(runnable, 1000);
        }
    };

    /**
     * Formats minutes and seconds only, in UTC so that no zone offset shifts the value. A
     * millisecond count of 90000 formats as 01:30, and hours are dropped, so 3690000 also shows
     * 01:30.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
    {
        // This instance initializer runs during construction, after the formatter field above is
        // assigned and before onCreate.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * Holds the last text read by the runnable; only the runnable reads or writes it.
     */
    private String timer;


    private ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

        }

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            // The sheet has a single other button, so index is ignored. The size is read again
            // after clearing so the label shows what remains.
            DataCleanManager.clearAllCache(SettingsActivity.this);
            try {
                cacheNumTextView.setText("" +DataCleanManager.getTotalCacheSize(SettingsActivity.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * Built with no Looper argument during the activity's construction on the main thread, so it
     * posts to the main looper. It handles no messages and only runs posted runnables.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }

    };
}
