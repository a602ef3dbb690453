/*
 * Collects free-text feedback and posts it to the server. On creation the editor takes focus and
 * the soft keyboard is forced open. A text watcher swaps the submit button's background between a
 * disabled and an active look as the text empties or fills, but the button stays clickable. A tap
 * checks connectivity, then non-empty text, before postFeedBack sends it. Success closes the
 * keyboard and the screen, while failure keeps the text for another try.
 */
package cn.bramevan.bramevan.ui.activities.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpStringCallback;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseStringData;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
    private EditText feedbackEdit;

    private CustomTextView btnTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        initWidget();
    }



    private void initView() {
        btnTv = (CustomTextView)findViewById(R.id.btnTv);
        feedbackEdit= (EditText)findViewById(R.id.feedback_edit);
        feedbackEdit.requestFocus();
        feedbackEdit.addTextChangedListener(mTextWatcher);
        btnTv.setOnClickListener(this);
        InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why both the
        // back path and the success path call CloseKeyboard before finishing.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    private void initWidget(){
        setTitle("意见反馈");
        showBackButton();
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the look changes here; an empty submit is still caught by the TextUtils.isEmpty
            // check in onClick.
            if (s.length()==0){
                btnTv.setBackground(getResources().getDrawable(R.drawable.btn_login_disable));
            }else{
                btnTv.setBackground(getResources().getDrawable(R.drawable.selector_btn_login));
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An activity only receives touches that no view consumed, so this hides the keyboard when
        // the user taps empty space. It does so only if some view holds focus and has a live
        // window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                Utils.hideKeyboard(this);

            }
        }
        return super.onTouchEvent(event);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnTv:
                if(!Utils.isNetworkAvailable(this)){
                    UBToast.show("呜~网络失联中");
                    // Leaves the switch early, so with no network both the empty-text check and
                    // the request are skipped.
                    break;
                }
                if (TextUtils.isEmpty(feedbackEdit.getText())){
                    UBToast.show("意见不能为空");
                }else {
                    postFeedBack();
                }
                break;
            case R.id.backTv:
                CloseKeyboard();
                finish();
                break;
        }
    }

    /**
     * 意见反馈 网络请求
     *
     */
    private void postFeedBack(){
        // contact is always sent as an empty string, and setTag(this) ties the request to this
        // activity.
        HttpEngine.post("/feedbacks.htm")
                .addJsonParam("contact","")
                .addJsonParam("text",feedbackEdit.getText().toString())
                .setTag(this)
                .execute(new IHttpStringCallback() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseStringData responseData) {
                        CloseKeyboard();
                        UBToast.show("提交成功，感谢您的支持");
                        finish();
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        Trace.e("feedback",errorMsg);
                        // Code 0 is not a real HTTP status, so it is shown as a busy server; any
                        // other code is shown as a plain failure.
                        if (httpStatusCode == 0) {
                            UBToast.show("服务器拥挤，请稍后再试");
                        } else {
                            UBToast.show("提交失败");
                        }
                    }
                });
    }

    private void CloseKeyboard(){
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's token, so the keyboard closes whichever view inside the window
            // holds focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
