/*
 * A phone-number registration screen. It collects a nickname, a password and a parent role (dad or
 * mom), and keeps the submit button enabled only while both fields are long enough. On submit it
 * checks their format and posts them with the phone number and SMS code it got from its launch
 * intent. On success it stores the login and Youzan tokens, saves the user as logged in, and then
 * either opens the baby info screen or finishes. It listens on EventBus between initWidget and
 * onDestroy so that an UpdateBabyInfoRequestSuccessEvent sends the user to HomeActivity.
 */
package cn.bramevan.bramevan.ui.activities.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.bean.postjsonconstant.NewUserInfo;
import cn.bramevan.bramevan.dao.MusicCollectionDao;
import cn.bramevan.bramevan.dao.MusicHistoryDao;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.transaction.event.UpdateBabyInfoRequestSuccessEvent;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.common.HomeActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserHelper;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.quavanex.utils.ActivityStack;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youzan.sdk.YouzanToken;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.utils.CipherUtils;

/**
 * A single click listener handles every tappable view, dispatching on the view id in onClick.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the launch intent extras "phone" and "sms_code" and sent unchanged in the register
     * request; they stay null if the extras are absent.
     */
    private String phone;
    private String sms_code;
    private String file;
    private EditText usernickEditText;
    private LinearLayout dadLl;
    private LinearLayout momLl;
    private CustomTextView dadTxt;
    private CustomTextView momTxt;
    private RoundedImageView dadIv;
    private RoundedImageView momIv;

    private EditText userpwdEditText;
    private CustomTextView submitTv;

    private MusicCollectionDao musicCollectionDao;
    private MusicHistoryDao musicHistoryDao;

    /**
     * 1 means dad and 0 means mom; it is sent as a string ("1" or "0") in the request and picks
     * the label for the statistics event.
     */
    private int userSex = 1; //默认为爹
    private boolean shouldFinsih = false;
    /**
     * Rebuilt on every submit, so it always holds the most recent request body.
     */
    private GetPostJson getPostJson;
    private GetPostJson getPostJson1;
    /**
     * One watcher is shared by the nickname and password fields, so any edit in either
     * re-evaluates the submit button.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // afterTextChanged runs once the edit is applied, so getText() in updateRegisterButton
            // already sees the new content.
            updateRegisterButton();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_user);
        // Must run after setContentView, because initWidget looks up views with findViewById.
        initWidget();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the register call in initWidget, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    public void initWidget() {

        // EventBus finds the onEventMainThread method below by its name and delivers matching
        // events on the main thread.
        EventBus.getDefault().register(this);

        phone = this.getIntent().getStringExtra("phone");
        sms_code = this.getIntent().getStringExtra("sms_code");

        musicCollectionDao = new MusicCollectionDao();
        musicHistoryDao = new MusicHistoryDao();
        usernickEditText = (EditText) this.findViewById(R.id.usernick_ed);
        dadLl = (LinearLayout) this.findViewById(R.id.dadLl);
        momLl = (LinearLayout) this.findViewById(R.id.momLl);
        usernickEditText.addTextChangedListener(textWatcher);
        userpwdEditText = (EditText) this.findViewById(R.id.userpwd_ed);
        userpwdEditText.addTextChangedListener(textWatcher);
        submitTv = (CustomTextView) this.findViewById(R.id.submit_re);
        dadTxt = (CustomTextView) this.findViewById(R.id.dadTxt);
        momTxt = (CustomTextView) this.findViewById(R.id.momTxt);
        submitTv.setOnClickListener(this);
        dadIv = (RoundedImageView) this.findViewById(R.id.dadIv);
        momIv = (RoundedImageView) this.findViewById(R.id.momIv);
        dadIv.setOnClickListener(this);
        momIv.setOnClickListener(this);
        dadLl.setOnClickListener(this);
        momLl.setOnClickListener(this);
        final TextView agreementTv=(TextView)this.findViewById(R.id.agreementTv);
        agreementTv.setOnClickListener(this);

        this.setTitle("用户注册");
        this.showBackButton();
        // Called after setOnClickListener, which on Android also makes a view clickable. Running
        // this last puts the button back into the disabled state while the fields are empty.
        updateRegisterButton();
    }

    /**
     * When an UpdateBabyInfoRequestSuccessEvent is posted while this screen is registered, it
     * opens HomeActivity and closes this screen.
     */
    public void onEventMainThread(UpdateBabyInfoRequestSuccessEvent event) {
        showActivity(this, HomeActivity.class);
        finish();
    }

    /**
     * The button is enabled only when the nickname has at least 2 characters and the password at
     * least 6. For example, "ab" with "12345" stays disabled (5 <= 5), while "ab" with "123456" is
     * enabled.
     */
    private void updateRegisterButton() {

        final String nickStr = usernickEditText.getText().toString();
        final String pwdStr = userpwdEditText.getText().toString();
        if (TextUtils.isEmpty(nickStr) || TextUtils.isEmpty(nickStr)
                || nickStr.length() <= 1
                || pwdStr.length() <= 5) {
            // Both clickability and background change together, so the look of the button always
            // matches whether taps reach onClick.
            submitTv.setClickable(false);
            submitTv.setBackgroundResource(R.drawable.btn_login_disable);
        } else {
            submitTv.setClickable(true);
            submitTv.setBackgroundResource(R.drawable.selector_next_press);
        }
    }

    /**
     * The length rules were already enforced by the button state; here Utils checks the character
     * format, and the request is built only if both checks pass.
     */
    private void doSubmit() {

        String nickStr = usernickEditText.getText().toString();
        String pwdStr = userpwdEditText.getText().toString();


        if (!Utils.isNickFormat(nickStr)) {
            UBToast.show("请输入正确的昵称格式！");
            return;
        }
        if (!Utils.isLetterAndNum(pwdStr)) {
            UBToast.show("请输入正确的密码格式！");
            return;
        }

        // The loading indicator is hidden in both onSuccess and onFailure, so every finished
        // request clears it.
        showLoading();
        AccoutServer aserver = new AccoutServer();

        IHttpBusinessPhpDataCallback<NewUserInfo> callBack = new IHttpBusinessPhpDataCallback<NewUserInfo>() {
            @Override
            public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<NewUserInfo> responseEntity) {
                hideLoading();
                NewUserInfo registeredUser = responseEntity.businessData();
                // Success at the HTTP level can still carry a business error. Only err_code "0"
                // counts as registered, and any other code shows the server message. Comparing
                // with the literal first avoids a NullPointerException when err_code is null.
                if ("0".equals(registeredUser.err_code)) {
                    Utils.editTokn(RegisterActivity.this, registeredUser.data.token); //保存登陆信息
                    YouzanToken youzanToken = new YouzanToken();
                    youzanToken.setCookieValue(registeredUser.data.getYouzan_cookie_value());
                    youzanToken.setCookieKey(registeredUser.data.getYouzan_cookie_key());
                    youzanToken.setAccessToken(registeredUser.data.getYouzan_access_token());
                    Utils.editYouZan(RegisterActivity.this, youzanToken); //保存有赞信息
                    Utils.hideKeyboard(RegisterActivity.this);
                    // userSex 1 maps to the dad label and any other value to the mom label.
                    StatisticsHelper.event(context, "user_register", "性别", userSex == 1 ? "酷爸" : "俏妈");
                    registerSuccess(registeredUser.data);
                } else {
                    UBToast.show(registeredUser.message);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                hideLoading();
                // Maps transport codes to messages: 0 means the server could not be reached in
                // time, 403 means retry after a minute, 409 means the phone number is already
                // registered, and anything else is a generic failure.
                if (code == 0) {
                    UBToast.show("服务器拥挤，请稍后再试！");
                } else if (code == 403) {
                    UBToast.show("请一分钟以后再试！");
                } else if (code == 409) {
                    UBToast.show("该手机号码已经注册！");
                } else
                    UBToast.show("注册失败！");
            }
        };

        // When a user is already logged in, the v2 action is used and that user's uid is appended
        // as an extra parameter.
        if (UserManager.getInstance().isLogin()) {

            // The password is sent as its MD5 hash, never as plain text, and userSex is turned
            // into a string by concatenation.
            getPostJson = new GetPostJson("submit_user_register_v2", phone, CipherUtils.md5(pwdStr), sms_code, nickStr, userSex + "", UserManager.getInstance().getUserInfo().getUid() + "");
        } else {
            getPostJson = new GetPostJson("submit_user_register", phone, CipherUtils.md5(pwdStr), sms_code, nickStr, userSex + "");
        }
        // The post is asynchronous; the outcome arrives later in callBack.
        aserver.newPhpPost(this, getPostJson.getJson(), callBack);

    }

    private void registerSuccess(UserInfo user) {
        // ActivityStack is only asked to finish other activities when a LoginActivity is currently
        // on the stack.
        if (ActivityStack.getInstance().isContainActivity(LoginActivity.class))
            ActivityStack.getInstance().finishOthersActivity(LoginActivity.class);
        // The status is set to Login before saving, so the stored user record is already marked as
        // logged in.
        user.setStatus(UserStatus.Login);
        if (user.getAccount_type() == null) //注册登录的时候account_type默认为2
            user.setAccount_type("2");
        UserManager.getInstance().saveUser(user);
        toActivity();

    }

    /**
     * Both branches finish this screen. BabyInfoActivity is opened first, with "success" set to
     * true, only when the user has no primary baby.
     */
    private void toActivity() {
        if (UserManager.getInstance().findPrimaryBaby() == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("success", true);
            showActivity(RegisterActivity.this, BabyInfoActivity.class, bundle); //跳到添加宝宝信息页面
            finish();
        } else
            finish();
    }

    /**
     * Positive runs UserHelper.onLogin before navigating. Negative deletes every music collection
     * entry and the not-logged-in history before navigating.
     */
    private void showDialog() {
        UBDialogWarpper.synchronousData(context, new UBDialogHelper.OnDialogListener() {
            @Override
            public void dialogPositiveListener(DialogInterface dialog, int which) {
                UserHelper.onLogin(RegisterActivity.this);
                toActivity();
            }

            @Override
            public void dialogNegativeListener(DialogInterface dialog, int which) {
                musicCollectionDao.deleteAll();
                musicHistoryDao.deleteNotLogined();
                toActivity();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled. The activity gets touches that no view consumed, so a tap
        // on an empty area hides the keyboard while a field has focus.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
                    Utils.hideKeyboard(this);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {

        // Each role has both a container and an image wired to the same case, so tapping either
        // one selects that role and swaps the highlight colours and icons.
        switch (v.getId()) {
            case R.id.dadLl:        //爸爸
            case R.id.dadIv:
                //点击爸爸角色
                userSex = 1;
                dadTxt.setTextColor(getResources().getColor(R.color.color_14aadc));
                momTxt.setTextColor(getResources().getColor(R.color.color_aeaeae));
                dadIv.setBackgroundResource(R.drawable.ico_kub_press);
                momIv.setBackgroundResource(R.drawable.ico_qiaoma_normal);
                break;
            case R.id.momLl:        //妈妈
            case R.id.momIv:
                //点击妈妈角色
                userSex = 0;
                momTxt.setTextColor(getResources().getColor(R.color.color_14aadc));
                dadTxt.setTextColor(getResources().getColor(R.color.color_aeaeae));
                dadIv.setBackgroundResource(R.drawable.ico_kub_normal);
                momIv.setBackgroundResource(R.drawable.ico_qiaoma_press);
                break;
            // Opens ProtocolActivity, passing the agreement title under the key "protocol".
            case R.id.agreementTv:      //协议
                Bundle bundle = new Bundle();
                bundle.putString("protocol", "用户注册协议");
                showActivity(this, ProtocolActivity.class, bundle);
                break;
            case R.id.submit_re:        //注册
                // This is only reached while the button is clickable, which means the length
                // thresholds in updateRegisterButton are met.
                doSubmit();
                break;

            default:
                break;
        }
    }

    private int bindRetryCount = 5;
}
