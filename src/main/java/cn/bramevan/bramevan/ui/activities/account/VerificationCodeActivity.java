/*
 * One screen serves two flows, phone registration and password recovery, chosen by a string extra
 * set in startActivity. The user enters a phone number, and the send-code button becomes active
 * once the number has at least 11 characters. requestCode asks the server for an SMS code and
 * starts a countdown on that button. The next button becomes active once the code has at least 4
 * characters, and requestNext has the server check the code. On success it forwards phone and code
 * to RegisterActivity or ChangePwdActivity and closes. Text watchers re-evaluate both buttons
 * after each edit.
 */
package cn.bramevan.bramevan.ui.activities.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.postjsonconstant.NewMyMessage;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.TimeCountUtil;
import cn.bramevan.bramevan.util.Utils;

public class VerificationCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bundle key under which startActivity stores the flow and initWidget reads it back.
     */
    private static final String VERIFICATION_CODE_ACTIVITY_STATUS = "finishLoginActivity";
    public static final String REGISTERED = "Registered";
    public static final String FORGETPWD = "ForgetPwd";

    private EditText userPhoneEditText;
    private EditText codeEditText;
    private CustomTextView getCodeTv;
    private CustomTextView nextStepTv;
    private CustomTextView tipTextView;
    /**
     * Set true after a successful send and false after a failed one; setSendCodeButton uses it to
     * decide how a shortened number resets the button.
     */
    private boolean isSendSuccess;
    /**
     * Holds REGISTERED or FORGETPWD and decides the title, which SMS action is posted and which
     * screen follows a verified code.
     */
    private String toActivity;
    private AccoutServer.SMS_TYPE type;
    private TimeCountUtil timeCountUtil = null;

    private GetPostJson getPostJson;
    AccoutServer server = new AccoutServer();

    /**
     * Callers pass REGISTERED or FORGETPWD as type; initWidget reads it back under the same key.
     */
    public static void startActivity(BaseActivity activity, String type) {
        Bundle bundle = new Bundle();
        bundle.putString(VERIFICATION_CODE_ACTIVITY_STATUS, type);
        activity.showActivity(activity, VerificationCodeActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        initWidget();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The countdown is cancelled when the screen stops.
        stopCountDownTimer();
    }

    public void initWidget() {
        tipTextView = (CustomTextView) findViewById(R.id.cue_Tv);
        nextStepTv = (CustomTextView) findViewById(R.id.next_step_but);
        nextStepTv.setOnClickListener(this);
        userPhoneEditText = (EditText) findViewById(R.id.userPhone_ed);
        userPhoneEditText.addTextChangedListener(textWatcherPhone);
        codeEditText = (EditText) findViewById(R.id.code_ed);
        codeEditText.addTextChangedListener(textWatcherCode);
        getCodeTv = (CustomTextView) findViewById(R.id.get_code_but);
        getCodeTv.setOnClickListener(this);
        // For a value other than the two constants, the tip stays visible and neither title nor
        // type is set.
        toActivity = getIntent().getStringExtra(VERIFICATION_CODE_ACTIVITY_STATUS);
        if (toActivity.equals(REGISTERED)) {
            tipTextView.setVisibility(View.GONE);
            setTitle("手机注册");
            type = AccoutServer.SMS_TYPE.Register;
        } else if (toActivity.equals(FORGETPWD)) {
            tipTextView.setVisibility(View.GONE);
            setTitle("找回密码");
            type = AccoutServer.SMS_TYPE.ChangePassWord;
        }
        // Both setters run once with empty fields, so both buttons start disabled.
        showBackButton();
        setSendCodeButton();
        setNextButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_but:
                Utils.hideKeyboard(this);
                String phone = userPhoneEditText.getText().toString();
                // Button state checks only the length, so the full mobile-number check happens
                // here before any request.
                if (!Utils.isMobileNum(phone)) {
                    UBToast.show("请输入正确的手机号！");
                } else {
                    requestCode();
                }
                break;
            case R.id.next_step_but:
                String phoneStr = userPhoneEditText.getText().toString();
                String codeStr = codeEditText.getText().toString();
                // The raw, untrimmed text is sent; this branch is reached only after setNextButton
                // has made the button clickable.
                requestNext(phoneStr, codeStr);
                break;

        }
    }

    private TextWatcher textWatcherPhone = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit to the phone re-evaluates the send button, which can cancel a running
            // countdown.
            setSendCodeButton();
        }
    };

    private TextWatcher textWatcherCode = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit to the code re-evaluates the next button.
            setNextButton();
        }
    };

    /**
     * A phone of 11 or more characters cancels any countdown and enables the button. A shorter one
     * disables it, and if a send already succeeded it also cancels the countdown. Example:
     * deleting one digit from "13812345678" disables the button and stops the timer, and retyping
     * it re-enables the button at once.
     */
    private void setSendCodeButton() {
        String phoneStr = userPhoneEditText.getText().toString();
        if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() > 10) {
            stopCountDownTimer();
            getCodeTv.setClickable(true);
            getCodeTv.setBackgroundResource(R.drawable.selector_next_press);
            getCodeTv.setText("发送验证码");
        } else {
            if (!isSendSuccess) {
                getCodeTv.setClickable(false);
                getCodeTv.setBackgroundResource(R.drawable.btn_login_disable);
                getCodeTv.setText("发送验证码");
            } else {
                if (phoneStr.length() < 11) {
                    stopCountDownTimer();
                    getCodeTv.setClickable(false);
                    getCodeTv.setBackgroundResource(R.drawable.btn_login_disable);
                    getCodeTv.setText("发送验证码");
                }
            }
        }
    }

    /**
     * Needs at least 4 code characters and at least 11 phone characters; "123" keeps the button
     * disabled, while "1234" with an 11-digit phone enables it.
     */
    private void setNextButton() {
        String codeStr = codeEditText.getText().toString();
        String phoneStr = userPhoneEditText.getText().toString();
        if (!TextUtils.isEmpty(codeStr) && codeStr.length() > 3
                && !TextUtils.isEmpty(phoneStr) && phoneStr.length() > 10) {
            nextStepTv.setClickable(true);
            nextStepTv.setBackgroundResource(R.drawable.selector_next_press);
        } else {
            nextStepTv.setClickable(false);
            nextStepTv.setBackgroundResource(R.drawable.btn_login_disable);
        }
    }

    private void requestCode() {
        showLoading();
        final String phone = userPhoneEditText.getText().toString().trim();
        IHttpBusinessPhpDataCallback<NewMyMessage> callBack = new IHttpBusinessPhpDataCallback<NewMyMessage>() {
            public void onSuccess(int code, IHttpResponseBusinessData<NewMyMessage> response) {
                NewMyMessage myMessage = response.businessData();
                if ("0".equals(myMessage.err_code)) {
                    // The countdown runs 60000 ms in 1000 ms steps and is given the send button.
                    timeCountUtil = new TimeCountUtil(VerificationCodeActivity.this, 60000, 1000, getCodeTv);//按钮倒计时
                    timeCountUtil.start();//开始倒计时
                    Utils.hideKeyboard(VerificationCodeActivity.this);
                    isSendSuccess = true;
                    hideLoading();
                    UBToast.show("验证码发送成功！");
                } else {
                    UBToast.show(myMessage.message);
                    hideLoading();
                }
            }

            public void onFailure(int code, String errorMsg) {
                isSendSuccess = false;
                hideLoading();
                // Code 0 is treated as a busy server.
                if (code == 0) {
                    UBToast.show("服务器拥挤，请稍后再试！");
                } else {
                    // A 409 returns here, before the button reset below, so the send button keeps
                    // its current state.
                    if (code == 409) {
                        UBToast.show("您的手机已注册！");
                        return;
                    } else if (code == 412) {
                        UBToast.show("该手机号码未注册！");
                    } else if (code == 403) {
                        UBToast.show("请一分钟后再试！");
                    } else {
                        UBToast.show("发送验证码失败！");
                    }
                }
                // After other failures the button is disabled; editing the phone makes the watcher
                // re-enable it once the number has at least 11 characters.
                stopCountDownTimer();
                getCodeTv.setClickable(false);
                getCodeTv.setBackgroundResource(R.drawable.btn_login_disable);
                getCodeTv.setText("发送验证码");
            }
        };
        // The recovery flow posts the retrieve-password action, and every other flow posts the
        // register action.
        if (toActivity.equals(FORGETPWD)) {
            getPostJson = new GetPostJson("get_retrieve_password_sms_code", phone);
        } else {
            getPostJson = new GetPostJson("get_user_register_sms_code", phone);
        }
        server.newPhpPost(this, getPostJson.getJson(), callBack);
    }

    private void requestNext(final String phone, final String sms_code) {
        showLoading();
        IHttpBusinessPhpDataCallback<NewMyMessage> callBack = new IHttpBusinessPhpDataCallback<NewMyMessage>() {
            public void onSuccess(int code, IHttpResponseBusinessData<NewMyMessage> response) {
                NewMyMessage myMessage = response.businessData();
                if ("0".equals(myMessage.err_code)) {
                    Utils.hideKeyboard(VerificationCodeActivity.this);
                    hideLoading();
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    bundle.putString("sms_code", sms_code);
                    // The verified phone and code travel in the bundle under "phone" and
                    // "sms_code" to the screen chosen by toActivity.
                    if (toActivity.equals(REGISTERED)) {
                        showActivity(VerificationCodeActivity.this, RegisterActivity.class, bundle);
                    } else if (toActivity.equals(FORGETPWD)) {
                        showActivity(VerificationCodeActivity.this, ChangePwdActivity.class, bundle);
                    }
                    // This screen finishes after forwarding, so going back does not return to it.
                    finish();
                } else {
                    UBToast.show(myMessage.message);
                    hideLoading();
                }
            }

            public void onFailure(int code, String errorMsg) {
                hideLoading();
                if (code == 0) {
                    UBToast.show("服务器拥挤，请稍后再试！");
                } else {
                    // Code 406 means a wrong code; other nonzero codes show a generic verification
                    // error.
                    if (code == 406) {
                        UBToast.show("您输入的验证码有误，请重新输入！");
                        return;
                    } else {
                        UBToast.show("验证验错误！");
                    }
                }
            }
        };
        GetPostJson getPostJson = new GetPostJson("submit_check_sms_code", phone, sms_code);
        server.newPhpPost(this, getPostJson.getJson(), callBack);
    }

    private void stopCountDownTimer() {
        // Does nothing when no countdown has been created yet.
        if (timeCountUtil != null) timeCountUtil.cancel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                Utils.hideKeyboard(this);
            }
        }
        return super.onTouchEvent(event);
    }
}
