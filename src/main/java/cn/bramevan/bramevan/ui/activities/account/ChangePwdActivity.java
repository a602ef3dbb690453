/*
 * Second step of password recovery. It takes the phone number and SMS code passed in the launching
 * Intent and asks for the new password twice. The submit button stays disabled until both fields
 * hold at least six characters. A tap re-checks the format and that both entries match, then posts
 * the phone, the MD5 of the password and the SMS code. A success code opens a confirmation dialog
 * whose negative callback closes the screen; any other code or a network failure is shown as a
 * toast.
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

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.postjsonconstant.NewMyMessage;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.Utils;

import org.kymjs.kjframe.utils.CipherUtils;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText newpwdEditText;
    private EditText newpwdEd2;
    private CustomTextView changeTv;

    private String phone;
    private String sms_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        initWidget();
    }

    public void initWidget() {
        // Both extras are stored as given and used only later in requestChangePwd; if the launcher
        // omitted them they stay null.
        phone = getIntent().getStringExtra("phone");
        sms_code = getIntent().getStringExtra("sms_code");
        newpwdEditText = (EditText) findViewById(R.id.newpwd_ed);
        // The same watcher is attached to both fields, so typing in either one re-evaluates the
        // button state.
        newpwdEditText.addTextChangedListener(textWatcher);

        newpwdEd2 = (EditText) findViewById(R.id.newpwd_ed2);
        newpwdEd2.addTextChangedListener(textWatcher);

        changeTv = (CustomTextView) findViewById(R.id.change_but);
        changeTv.setOnClickListener(this);

        setTitle("找回密码");
        showBackButton();
        // Called once here because the watcher only fires on later edits; this sets the initial
        // disabled look before anything is typed.
        updateChangeButton();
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
            updateChangeButton();
        }
    };


    private void updateChangeButton() {
        String newpwd = newpwdEditText.getText().toString();
        String newpwd2 = newpwdEd2.getText().toString();
        // Each entry needs a length above 5, i.e. six or more characters: "abc12" (5) keeps the
        // button disabled, "abc123" (6) enables it once the other field also qualifies. Matching
        // and format are checked on click, not here.
        if (!TextUtils.isEmpty(newpwd) && newpwd.length() > 5 && !TextUtils.isEmpty(newpwd2) && newpwd2.length() > 5) {
            changeTv.setClickable(true);
            changeTv.setBackgroundResource(R.drawable.selector_next_press);
        } else {
            changeTv.setClickable(false);
            changeTv.setBackgroundResource(R.drawable.btn_login_disable);
        }
    }

    /**
     * 提交新密码
     */
    private void requestChangePwd(String pwd) {
        showLoading();
        AccoutServer server = new AccoutServer();
        IHttpBusinessPhpDataCallback<NewMyMessage> callBack = new IHttpBusinessPhpDataCallback<NewMyMessage>() {
            @Override
            public void onSuccess(int i, IHttpResponseBusinessData<NewMyMessage> iHttpResponseBusinessData) {
                Utils.hideKeyboard(ChangePwdActivity.this);
                // The loading indicator is hidden on both the success and the failure path, so it
                // does not stay up after a reply.
                hideLoading();

                final NewMyMessage myMessage = iHttpResponseBusinessData.businessData();
                // Only err_code "0" counts as success; otherwise the server-supplied message is
                // shown and the screen stays open for another try.
                if ("0".equals(myMessage.err_code)) {
                    UBDialogWarpper.commonDialog(context, "修改密码成功", new UBDialogHelper.OnDialogListener() {
                        @Override
                        public void dialogPositiveListener(DialogInterface dialog, int which) {

                        }

                        @Override
                        public void dialogNegativeListener(DialogInterface dialog, int which) {
                            // Only this callback closes the screen; the positive callback leaves
                            // it open.
                            finish();
                        }
                    });
                } else {
                    UBToast.show(myMessage.message);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                hideLoading();
                UBToast.show("服务器拥挤，请稍后再试");
            }
        };
        // The password is hashed with MD5 before sending, and the same hash fills two positions in
        // the payload, followed by the SMS code read from the Intent.
        GetPostJson getPostJson = new GetPostJson("submit_new_password", phone, CipherUtils.md5(pwd), CipherUtils.md5(pwd), sms_code);
        server.newPhpPost(this, getPostJson.getJson(), callBack);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down that reaches the activity itself hides the soft keyboard, but only when
        // some view holds focus and that view has a window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (ChangePwdActivity.this.getCurrentFocus() != null) {

                if (ChangePwdActivity.this.getCurrentFocus()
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
            case R.id.change_but:// 修改密码
                Utils.hideKeyboard(ChangePwdActivity.this);
                String pwdStr = newpwdEditText.getText().toString();
                String pwdStr2 = newpwdEd2.getText().toString();
                // Format is checked before equality, so an invalid first entry reports the format
                // error even when the two entries also differ; break leaves the switch without
                // sending anything.
                if (!Utils.isLetterAndNum(pwdStr)) {
                    UBToast.show("请输入正确的密码格式");
                    break;
                }
                if (!pwdStr.equals(pwdStr2)) {
                    UBToast.show("密码不一致");
                    break;
                }
                requestChangePwd(pwdStr);
                break;
            default:
                break;
        }
    }
}
