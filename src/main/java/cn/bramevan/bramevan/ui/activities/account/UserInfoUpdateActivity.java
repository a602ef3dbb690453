/*
 * Lets the logged-in user edit their nickname, identity and avatar, then save them in one server
 * call. initWidget fills the form from the user cached in UserManager. Row clicks open the picture
 * picker, focus the name field or show an identity ActionSheet, and the local avatarFile and
 * identity fields hold the edits. On save the nickname is validated and requestUpdateInfo posts
 * uid, nickname, identity and the encoded avatar. On success the returned user is cached and both
 * OK flags are set, and the Handler closes the screen once both flags are true.
 */
package cn.bramevan.bramevan.ui.activities.account;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.Identity;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.bean.postjsonconstant.NewUserInfo;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.common.SelectPictureActivity;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.baoyz.actionsheet.ActionSheet;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

public class UserInfoUpdateActivity extends BaseActivity {

    @Bind(R.id.submitTv)
    TextView submitTv;

    @Bind(R.id.userNameEdit)
    EditText userNameEdit;

    @Bind(R.id.roleEdit)
    TextView roleEdit;

    @Bind(R.id.userAvatarIv)
    RoundedImageView userAvatarIv;

    /**
     * The picked picture; requestUpdateInfo encodes it into the request, and onDestroy deletes the
     * file.
     */
    private File avatarFile;
    /**
     * Working copy of the role; it starts from the cached user and is compared against that user
     * in isUpdateInfo.
     */
    private Identity identity;
    /**
     * avatarChanged marks a picked picture that has not been sent yet. The handler checks the two
     * OK flags together. avatarUploadOK is reset to false each time an avatar send starts.
     */
    private boolean avatarChanged = false;
    private boolean avatarUploadOK = false;
    /**
     * Becomes true when name and identity need no request, or when any update request succeeds.
     */
    private boolean userInfoUploadOK = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_update);
        // Binding must follow setContentView so the generated binder can find the views, and
        // initWidget uses the bound fields.
        ButterKnife.bind(this);
        initWidget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (avatarFile != null) {
            avatarFile.delete();
        }
    }

    private void initWidget() {
        // The form reads the cached user rather than fetching it, so it shows whatever UserManager
        // last saved.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        setTitle("用户信息");
        showBackTextViw("取消");
        submitTv.setText("保存");
        submitTv.setVisibility(View.VISIBLE);
        userNameEdit.setText(userInfo.getNickname());
        userNameEdit.setSingleLine(true);
        identity = userInfo.getIdentity();
        roleEdit.setText(identity.desc());
        // With an empty portrait no load is started and the view keeps its layout image.
        if (!TextUtils.isEmpty(userInfo.getPortrait())) {
            ImageHelper.displayImage(userAvatarIv, userInfo.getPortrait(), R.drawable.photo_default);
        }
    }

    /**
     * Only sheets tagged "identity" are handled; the pressed button index goes to
     * Identity.valueOf, so the title order in setOtherButtonTitles must match the index each
     * Identity expects.
     */
    ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        }

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            String tag = actionSheet.getTag();
            if (tag == null) {
            } else if (tag.equals("identity")) {
                identity = Identity.valueOf(index);
                roleEdit.setText(identity.desc());
            }
        }
    };

    @OnClick({R.id.userAvatarLayout, R.id.userRoleLayout, R.id.userNameLayout, R.id.submitTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userAvatarLayout:
                // The picker hands back a file that replaces avatarFile and is shown at once;
                // nothing is sent until save.
                SelectPictureActivity.startActivity(UserInfoUpdateActivity.this, new SelectPictureActivity.IPictureSelectCallBack() {
                    @Override
                    public void onPictureSelect(File file) {
                        avatarFile = file;
                        avatarChanged = true;
                        // Clearing the URI first makes the view reload even when the picker
                        // returns the same file path as before.
                        userAvatarIv.setImageURI(null);
                        userAvatarIv.setImageURI(Uri.fromFile(file));
                    }

                    @Override
                    public void onPictureSelectCancel() {
                        // A cancel keeps the flag set while an earlier pick is still shown.
                        avatarChanged = avatarFile != null;
                    }
                });
                break;
            case R.id.userNameLayout:
                userNameEdit.requestFocus();
                InputMethodManager imm2 = (InputMethodManager) userNameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Focusing alone does not raise the keyboard, so it is toggled after the field
                // takes focus.
                imm2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.userRoleLayout:
                ActionSheet.createBuilder(this, getFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("俏妈", "酷爸")
                        .setCancelableOnTouchOutside(true)
                        .setTag("identity")
                        .setListener(actionSheetListener).show();
                // The keyboard is hidden so it does not cover the sheet.
                Utils.hideKeyboard(this);
                break;
            case R.id.submitTv:
                Utils.hideKeyboard(this);
                // An invalid nickname only shows a toast and sends nothing, so the screen stays
                // open. Otherwise each half either sends a request or sets its own OK flag
                // straight away. A successful request sets both flags. Every sendEmptyMessage
                // makes the handler re-check whether both are now true.
                if (!isInfoProperlyFormat()) {
                    break;
                }
                if (avatarChanged) {
                    avatarUploadOK = false;
                    requestUpdateInfo();
                } else {
                    avatarUploadOK = true;
                    handler.sendEmptyMessage(0);
                }
                // Example: an unchanged nickname and no new picture set both flags with no
                // request, so the second message finds both true and the screen closes.
                if (isUpdateInfo()) {
                    requestUpdateInfo();
                } else {
                    userInfoUploadOK = true;
                    handler.sendEmptyMessage(0);
                }
                break;
        }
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

    /**
     * Both failures show the same toast. The length check uses the untrimmed text, so "a" fails
     * while "a " passes.
     */
    private boolean isInfoProperlyFormat() {
        String userNick = userNameEdit.getText().toString();
        boolean isValid = false;

        if (!Utils.isNickFormat(userNick)) {
            UBToast.show("请输入正确的昵称格式！");
        } else if (userNick.length() < 2) {
            UBToast.show("请输入正确的昵称格式！");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Compares the untrimmed text with the cached nickname, while requestUpdateInfo sends the
     * trimmed text; "Tom " against "Tom" counts as a change.
     */
    private boolean isUpdateInfo() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return !userNameEdit.getText().toString().equals(userInfo.getNickname()) || identity != userInfo.getIdentity();
    }

    /**
     * Each message re-checks both flags and finishes only when the avatar half and the info half
     * are both done.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (avatarUploadOK && userInfoUploadOK) {
                finish();
            }
        }
    };

    private void requestUpdateInfo() {
        // A loading indicator is shown only if none exists yet.
        if (loading == null) showLoading();
        String nickname = userNameEdit.getText().toString().trim();
        AccoutServer server = new AccoutServer();
        IHttpBusinessPhpDataCallback<NewUserInfo> callBack = new IHttpBusinessPhpDataCallback<NewUserInfo>() {
            public void onSuccess(int code, IHttpResponseBusinessData<NewUserInfo> response) {
                NewUserInfo userInfo = response.businessData();
                // An err_code of "0" means success. The returned user is marked logged in before
                // it replaces the cache, and both flags are set because one request carries the
                // name, the identity and the avatar.
                if ("0".equals(userInfo.err_code)) {
                    userInfo.data.setStatus(UserStatus.Login);
                    UserManager.getInstance().saveUser(userInfo.data);
                    userInfoUploadOK = true;
                    avatarUploadOK = true;
                    handler.sendEmptyMessage(0);
                } else {
                    hideLoading();
                    UBToast.show(userInfo.message);
                }
            }

            public void onFailure(int code, String errorMsg) {
                Trace.e("----------errorMsg---------", errorMsg);
                hideLoading();
                // Code 0 is reported as a busy server, and any other code as a generic update
                // failure; both hide the loading indicator and leave the screen open.
                if (code == 0) {
                    UBToast.show("服务器拥挤，请稍后再试！");
                } else {
                    UBToast.show("修改信息失败！");
                }
            }
        };
        // The uid and the identity value are turned into strings by concatenating them with an
        // empty string; the avatar goes in as the result of Utils.encodeBase64File on avatarFile.
        GetPostJson getPostJson = new GetPostJson("update_user_info", UserManager.getInstance().getUserInfo().getUid() + "", nickname, identity.value() + "", Utils.encodeBase64File(avatarFile));
        server.newPhpPost(this, getPostJson.getJson(), callBack);

    }

}
