/*
 * Logs a user in with phone number and password, prefilling and saving the credentials according
 * to a remember-password checkbox. On a successful reply the session token and the shop cookie and
 * token data are stored, and the user is saved as logged in. If the device held a visitor's baby
 * and the account has fewer than two, that baby is uploaded and bound to the account. Most
 * branches then reach asynData, which either closes the screen or asks whether locally collected
 * and played music should be kept; an account with no babies and nothing to bind goes straight to
 * finishLoginActivity, which tidies the activity stack.
 */
package cn.bramevan.bramevan.ui.activities.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.bean.postjsonconstant.DeviceBaby;
import cn.bramevan.bramevan.bean.postjsonconstant.NewUserInfo;
import cn.bramevan.bramevan.dao.MusicCollectionDao;
import cn.bramevan.bramevan.dao.MusicHistoryDao;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.common.HomeActivity;
import cn.bramevan.bramevan.ui.activities.setting.SettingsActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.SharedPreferencesUtils;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserHelper;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.quavanex.utils.ActivityStack;
import com.youzan.sdk.YouzanToken;

import java.io.File;
import java.util.List;

import org.kymjs.kjframe.utils.CipherUtils;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText userPhoneEditText;
    private EditText pwdEditText;
    private CustomTextView loginBtn;
    private CheckBox checkBox;
    /**
     * Remember-password flag as last read from preferences in showCheckBoxTag.
     */
    private Boolean isTag;

    /**
     * Message id for the delayed "please log in first" toast posted from onWindowFocusChanged.
     */
    private static final int SHOW_PUSH_TIPE = 1;
    private LinearLayout backLy;
    private View titleBarView;
    private MusicCollectionDao musicCollectionDao;
    private MusicHistoryDao musicHistoryDao;
    private List<BabyModel> babyInfos;
    private String file;

    /**
     * Created during activity construction, so it runs on the main thread; removeMessages drops
     * any further queued copies so repeated posts do not stack several toasts.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PUSH_TIPE:
                    UBToast.show("请爸爸妈妈先登录/注册哦");
                    removeMessages(SHOW_PUSH_TIPE);
                    break;
            }
        }

        ;
    };
    private int bindRetryCount = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);

        initWidget();

        // Attached after initWidget, so the setChecked call in showCheckBoxTag does not write the
        // preference back; from here on every toggle persists the checkbox state.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkBox.isChecked()) {
                    SharedPreferencesUtils.isRemPwd(LoginActivity.this, true);
                } else {
                    SharedPreferencesUtils.isRemPwd(LoginActivity.this, false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed tip so its toast cannot fire after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 显示一次请先登录的提示
        if (((AppApplication) getApplicationContext()).isShowPushTip) {
            // The flag lives on the application object, so clearing it right after posting stops
            // later focus changes, and later instances of this screen, from showing the tip again
            // until it is set to true again.
            handler.sendEmptyMessageDelayed(SHOW_PUSH_TIPE, 1000);
            ((AppApplication) getApplicationContext()).isShowPushTip = false;
        }
    }

    public void initWidget() {
        setTitle("登录");
        musicCollectionDao = new MusicCollectionDao();
        musicHistoryDao = new MusicHistoryDao();
        backLy = (LinearLayout) findViewById(R.id.backLy);
        backLy.setOnClickListener(this);
        backLy.setVisibility(View.VISIBLE);
        titleBarView = findViewById(R.id.titleBar);
        titleBarView.setVisibility(View.VISIBLE);

        CustomTextView registerTextView = (CustomTextView) findViewById(R.id.registered_Tv);
        registerTextView.setOnClickListener(this);

        CustomTextView forgetPwdTextView = (CustomTextView) findViewById(R.id.forget_pwd_Tv);
        forgetPwdTextView.setOnClickListener(this);

        userPhoneEditText = (EditText) findViewById(R.id.userPhone_ed);
        userPhoneEditText.addTextChangedListener(textWatcher);

        pwdEditText = (EditText) findViewById(R.id.pwd_ed);
        pwdEditText.addTextChangedListener(textWatcher);

        loginBtn = (CustomTextView) findViewById(R.id.login_but);
        loginBtn.setOnClickListener(this);

        // Runs before the checkbox is looked up; the setText calls in showCheckBoxTag then fire
        // the watchers again, so prefilled credentials re-enable the button.
        updateLoginButton();

        checkBox = (CheckBox) findViewById(R.id.cb_pwd);
        showCheckBoxTag();
    }

    private void showCheckBoxTag() {
        isTag = SharedPreferencesUtils.getIsRemPwd(context);
        if (isTag) {
            // Credentials are read from a separate preferences file named "user_pwd" opened with
            // mode 0 (MODE_PRIVATE); missing keys fall back to empty strings, which leaves the
            // button disabled.
            SharedPreferences sp = context.getSharedPreferences("user_pwd", 0);
            String userPhone = sp.getString("user_phone", "");
            String userPwd = sp.getString("user_pwd", "");
            userPhoneEditText.setText(userPhone);
            pwdEditText.setText(userPwd);
            checkBox.setChecked(true);
        } else {
            // With remembering off, the fields are cleared explicitly, which also keeps the login
            // button disabled.
            userPhoneEditText.setText("");
            pwdEditText.setText("");
            checkBox.setChecked(false);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButton();
        }
    };

    private boolean isInputValid() {
        String phoneStr = userPhoneEditText.getText().toString();
        String pwdStr = pwdEditText.getText().toString();
        // Requires a phone of at least 11 characters and a password of at least 6. "1380013800"
        // (10 chars) with "secret1" stays invalid, while "13800138000" with "secret" passes.
        // Whether the phone is really a mobile number is checked only on click.
        if (phoneStr.length() > 10 && pwdStr.length() > 5 &&(!TextUtils.isEmpty(phoneStr) && !TextUtils.isEmpty(pwdStr))) {
            return true;
        } else {
            return false;
        }
    }

    private void updateLoginButton() {
        if (isInputValid()) {
            loginBtn.setClickable(true);
            loginBtn.setBackgroundResource(R.drawable.selector_btn_login);
        } else {
            loginBtn.setClickable(false);
            loginBtn.setBackgroundResource(R.drawable.btn_login_disable);
        }
    }

    /**
     * The raw password is kept for optional local saving, while only its MD5 goes into the
     * "submit_user_login" request.
     */
    private void doLogin(final String phone, final String pwd) {
        showLoading();
        AccoutServer server = new AccoutServer();
        IHttpBusinessPhpDataCallback<NewUserInfo> callBack = new IHttpBusinessPhpDataCallback<NewUserInfo>() {
            @Override
            public void onSuccess(int i, IHttpResponseBusinessData<NewUserInfo> iHttpResponseBusinessData) {
                NewUserInfo userInfo = iHttpResponseBusinessData.businessData();
                // Any err_code other than "0" is a rejected login: the server message is shown and
                // the loading indicator is hidden here, because the success path hides it later in
                // asynData.
                if (!"0".equals(userInfo.err_code)) {
                    UBToast.show(userInfo.message);
                    hideLoading();
                    return;
                } else {
                    // Saved only while the checkbox is ticked, using the phone and password
                    // exactly as typed.
                    if (checkBox.isChecked())
                        Utils.saveUserPwd(LoginActivity.this, phone, pwd);
                    Utils.editTokn(LoginActivity.this, userInfo.data.token);
                    // The cookie key, cookie value and access token returned with the login are
                    // bundled into the SDK token object and persisted through Utils.editYouZan.
                    YouzanToken youzanToken = new YouzanToken();
                    youzanToken.setCookieValue(userInfo.data.getYouzan_cookie_value());
                    youzanToken.setCookieKey(userInfo.data.getYouzan_cookie_key());
                    youzanToken.setAccessToken(userInfo.data.getYouzan_access_token());
                    Utils.editYouZan(LoginActivity.this,youzanToken);
                    Utils.hideKeyboard(LoginActivity.this);
                    UserInfo userInf = userInfo.data;
                    // The loading indicator stays visible through loginSuccess and any baby upload
                    // until asynData hides it.
                    loginSuccess(userInf);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                Trace.e("-------------------发起登录请求错误" + i);
                Trace.e("-------------------发起登录请求错误" + s);
                hideLoading();
                // Status 0 is reported as a busy server, 401 as wrong credentials and anything
                // else as a generic login failure.
                if (i == 0)
                    UBToast.show("服务器拥挤，请稍后再试");
                else if (i == 401)
                    UBToast.show("您输入的用户名/密码有误");
                else {
                    UBToast.show("用户登录失败");
                }
            }
        };
        GetPostJson getPostJson = new GetPostJson("submit_user_login", phone, CipherUtils.md5(pwd));
        server.newPhpPost(this, getPostJson.getJson(), callBack);
    }

    /**
     * 登陆成功
     */
    private void loginSuccess(UserInfo userInfo) {
        Trace.e("-------------------上传旧有宝宝");
        // size() is called directly on the server's baby list, so the reply must carry a list,
        // even an empty one.
        babyInfos = userInfo.getBabies();
        //用户返回的宝宝少于2个、本地有宝宝且原为游客时，上传本地宝宝进行绑定
        if (babyInfos.size() < 2 && UserManager.getInstance().findPrimaryBaby() != null && UserManager.getInstance().getUserInfo().getStatus() == UserStatus.Visitor) {
            Trace.e("-------------------2上传旧有宝宝");
            // The local baby is captured before saveUser stores the newly logged-in user.
            BabyModel formerBaby = UserManager.getInstance().findPrimaryBaby();
            userInfo.setStatus(UserStatus.Login);
            UserManager.getInstance().saveUser(userInfo);
            // The account id is sent as a string; loading stays visible until the bind reply leads
            // into asynData.
            bindBaby(formerBaby, "" + userInfo.getId());
        } else {
            userInfo.setStatus(UserStatus.Login);
            UserManager.getInstance().saveUser(userInfo);
            //没有宝宝时直接结束登录界面
            if (userInfo.getBabies().size() == 0) {
                finishLoginActivity();
            } else {
                asynData();
            }
        }
    }

    //绑定宝宝
    private void bindBaby(BabyModel formerBaby, String id) {
        AccoutServer server = new AccoutServer();
        IHttpBusinessPhpDataCallback<DeviceBaby> callBack = new IHttpBusinessPhpDataCallback<DeviceBaby>() {
            @Override
            public void onSuccess(int i, IHttpResponseBusinessData<DeviceBaby> iHttpResponseBusinessData) {
                DeviceBaby deviceBaby = iHttpResponseBusinessData.businessData();
                // A successful bind appends the returned baby to the stored user's list and saves
                // the user again, so the local record matches the account.
                if ("0".equals(deviceBaby.err_code)) {
                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                    userInfo.getBabies().add(deviceBaby.data);
                    UserManager.getInstance().saveUser(userInfo);
                    asynData();
                } else {
                    // A bind error code, like a network failure below, continues the login through
                    // asynData exactly as a success does.
                    asynData();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                asynData();
            }
        };
        // When a photo path is present, that file is sent Base64-encoded; without one, an empty
        // string takes its place in the payload.
        if (formerBaby.getFile() != null) {
            file = Utils.encodeBase64File(new File(formerBaby.getFile()));
        } else {
            file = "";
        }
        // Numeric and enum fields are turned into strings by concatenating with ""; gender is sent
        // through value().
        GetPostJson getPostJson = new GetPostJson("submit_baby_syn_local", id, "" + formerBaby.getBaby_id(), formerBaby.getNickname(), "" + formerBaby.getBirthday(), "" + formerBaby.getGender().value(), "" + formerBaby.getPrimary_baby(), file);
        server.newPhpPost(this, getPostJson.getJson(), callBack);
    }

    private void asynData() {
        Trace.e("-------------------2绑定旧宝宝3");
        hideLoading();
        // Only when there is neither history recorded while logged out nor any collected music
        // does the screen close at once; otherwise the user is asked what to do with that local
        // data.
        if (musicHistoryDao.getNotLoginedCount() <= 0 && musicCollectionDao.getCount() <= 0) {
            finishLoginActivity();
        } else {
            showDialog();
        }
    }

    /**
     * 功能：结束登录界面，显示前一个界面
     **/
    private void finishLoginActivity() {
        // Any baby info screen on the stack is closed whatever the baby state.
        Activity babyInfoActivity = ActivityStack.getInstance().findActivity(BabyInfoActivity.class);
        if (babyInfoActivity != null) {
            babyInfoActivity.finish();
        }
        // With a primary baby, the settings screen is closed and the home screen is started only
        // if it is not already on the stack, so a second home instance is never stacked. Without
        // one, only this screen and any baby info screen close.
        if (UserManager.getInstance().findPrimaryBaby() != null) {
            Activity settingsActivityInstance = ActivityStack.getInstance().findActivity(SettingsActivity.class);
            if (settingsActivityInstance != null) {
                settingsActivityInstance.finish();
            }
            Activity homeActivityInstance = ActivityStack.getInstance().findActivity(HomeActivity.class);
            if (homeActivityInstance == null) {
                showActivity(LoginActivity.this, HomeActivity.class);
            }
        }
        finish();
        // finish() only schedules the close, so the activity record is still posted with this
        // activity as context.
        RequestHelper.postActRecord(this);
    }

    private void showDialog() {
        UBDialogWarpper.synchronousData(context, new UBDialogHelper.OnDialogListener() {

            @Override
            public void dialogPositiveListener(DialogInterface dialog,
                                               int which) {
                // Keeping local data: UserHelper.onLogin runs before the screen closes.
                UserHelper.onLogin(LoginActivity.this);
                finishLoginActivity();
            }

            @Override
            public void dialogNegativeListener(DialogInterface dialog,
                                               int which) {
                // Discarding local data: all collected tracks and only the history entries
                // recorded while logged out are deleted before the screen closes.
                musicCollectionDao.deleteAll();
                musicHistoryDao.deleteNotLogined();
                finishLoginActivity();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down that reaches the activity hides the keyboard only when a focused view
        // exists and has a window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (LoginActivity.this.getCurrentFocus() != null) {

                if (LoginActivity.this.getCurrentFocus()
                        .getWindowToken() != null) {

                    Utils.hideKeyboard(this);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_but:// 登陆
                String phoneStr = userPhoneEditText.getText().toString();
                String pwdStr = pwdEditText.getText().toString();
                // Only the phone format is checked here; password length is already enforced by
                // keeping the button unclickable until isInputValid passes.
                if (!Utils.isMobileNum(phoneStr)) {
                    UBToast.show("请输入正确的手机号！");
                    break;
                }
                doLogin(phoneStr, pwdStr);
                break;

            case R.id.registered_Tv:// 跳注册页面
                // The same verification screen serves registration and password recovery, chosen
                // by the mode string passed here and below.
                VerificationCodeActivity.startActivity(this, "Registered");
                break;
            case R.id.forget_pwd_Tv:// 跳找回密码页面
                VerificationCodeActivity.startActivity(this, "ForgetPwd");
                break;

            case R.id.backLy:// 返回
                Utils.hideKeyboard(this);
                finish();
                break;

            default:
                break;
        }

    }
}
