/*
 * Edits one child profile, read from the launching intent's "baby" extra, and either saves the
 * changes to the server or deletes the profile. ButterKnife binds the views in onCreate, and
 * initWidget fills them from the model. onClick dispatches taps by view id to picture selection,
 * name focus, a gender action sheet, a confirmed date picker, delete or save. Saving compares the
 * widgets with the model and posts an update; on success the handler stores the returned model
 * through UserManager and finishes. The handler also fades in the dim background behind the date
 * picker, and onDestroy clears its queue and deletes the picked image file.
 */
package cn.bramevan.bramevan.ui.activities.account;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.Gender;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.bean.postjsonconstant.DeviceBaby;
import cn.bramevan.bramevan.bean.postjsonconstant.NewMyMessage;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.deprecated.BabyServer;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.transaction.miniplayer.MiniPlayerDataHelper;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.common.SelectPictureActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.ui.view.popupwindow.DatePickerPopupWindow;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.baoyz.actionsheet.ActionSheet;
import com.quavanex.utils.DateUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.utils.StringUtils;

public class BabyInfoUpdateActivity extends BaseActivity {
    private BabyServer babyServer = new BabyServer();
    private AccoutServer accoutServer = new AccoutServer();
    @Bind(R.id.submitTv)
    CustomTextView submitTv;
    @Bind(R.id.avatarIv)
    RoundedImageView avatarIv;//头像图片
    @Bind(R.id.avatarLayout)
    PercentRelativeLayout avatarLayout;//头像布局
    @Bind(R.id.babyNameEdit)
    EditText babyNameEdit;//宝宝名字
    @Bind(R.id.babyNameLayout)
    PercentRelativeLayout babyNameLayout;//宝宝名字layout
    @Bind(R.id.babySexTv)
    TextView babySexTv;//宝宝性别
    @Bind(R.id.babySexLayout)
    PercentRelativeLayout babySexLayout;//宝宝性别布局
    @Bind(R.id.babyBirthdayTv)
    TextView babyBirthdayTv;//宝宝生日
    @Bind(R.id.babyBirthdayLayout)
    PercentRelativeLayout babyBirthdayLayout;//宝宝生日布局
    @Bind(R.id.deleteBtn)
    CustomTextView deleteBtn;

    /**
     * Set only by the picture callbacks; when true, isUpdateInfo reports a change even if every
     * text field still matches the model.
     */
    private boolean avatarChanged = false;
    /**
     * The profile as it was when the screen opened; the widgets are compared against it, and its
     * ids go into both requests.
     */
    private BabyModel babyInfo;
    /**
     * The currently chosen gender, seeded from the model and replaced by the action sheet; its
     * value() is what the update request sends.
     */
    private Gender gender;
    /**
     * The picked image file; it is Base64-encoded into the update request and deleted in
     * onDestroy.
     */
    private File avatarFile ;

    /**
     * MSG_SHOW_VIEW_BG is posted with a 200 ms delay after the date picker opens; REQUSET_SUCCESS
     * carries the server's returned model in msg.obj.
     */
    private static final int MSG_SHOW_VIEW_BG = 4;
    public static final int REQUSET_SUCCESS = 5;
    @Bind(R.id.popuBgView)
    View popuBgView;//半透明视图
    ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

        }

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            // Only sheets tagged "gender" are handled. The tapped button index (0 to 2, for the
            // three titles set in onClick) goes to Gender.valueOf, and the label is refreshed from
            // desc(), the text isUpdateInfo later compares.
            String tag = actionSheet.getTag();
            if (tag == null) {
                return;
            }

            if (tag.equals("gender")) {
                gender = Gender.valueOf(index);
                babySexTv.setText(gender.desc());
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, and binding before initWidget, because
        // initWidget reads the bound fields.
        setContentView(R.layout.activity_baby_info_update);
        ButterKnife.bind(this);
        initWidget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picked file is removed when the screen is destroyed. Clearing all handler messages
        // keeps a delayed MSG_SHOW_VIEW_BG or a queued REQUSET_SUCCESS from touching views after
        // destroy.
        if(avatarFile!=null){
            avatarFile.delete();
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void initWidget() {
        setTitle("编辑宝宝信息");
        showBackTextViw("取消");
        submitTv.setText("保存");
        submitTv.setVisibility(View.VISIBLE);

        // Each widget is filled from the model; the birthday label goes through getBirthday so
        // getDate can parse it back later.
        babyInfo = (BabyModel) getIntent().getSerializableExtra("baby");
        initAvatar(babyInfo.getPortrait(), avatarIv);
        babyNameEdit.setText(babyInfo.getNickname());
        babyNameEdit.setSingleLine(true);
        gender = babyInfo.getGender();
        babySexTv.setText(babyInfo.getGender().desc());
        babyBirthdayTv.setText(getBirthday(babyInfo)) ;
        // A profile whose getPrimary_baby() is 1 cannot be deleted here; the same flag makes
        // submitAction stop playback when its birthday changes.
        if (1 == babyInfo.getPrimary_baby()) {
            deleteBtn.setEnabled(false);
        }

        // Touching the name row makes the row focusable and focused. Returning false lets the
        // touch continue, so the click still reaches onClick, which moves focus into the edit
        // text.
        babyNameLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                babyNameLayout.setFocusable(true);
                babyNameLayout.setFocusableInTouchMode(true);
                babyNameLayout.requestFocus();
                return false;
            }
        });
    }

    @OnClick({R.id.avatarLayout, R.id.babyNameLayout, R.id.babySexLayout, R.id.babyBirthdayLayout,
            R.id.deleteBtn, R.id.submitTv})
    public void onClick(View view) {
        // Any tap except one on the name row takes focus away from the name field.
        if (view.getId() != R.id.babyNameLayout) {
            babyNameEdit.clearFocus();
        }

        switch (view.getId()) {
            case R.id.avatarLayout:
                // Clearing the image with null before setting the new URI makes the view reload
                // even when the picked file has the same URI as before.
                SelectPictureActivity.startActivity(this, new SelectPictureActivity.IPictureSelectCallBack() {
                    @Override
                    public void onPictureSelect(File file) {
                        avatarFile = file;
                        avatarChanged = true;
                        avatarIv.setImageURI(null);
                        avatarIv.setImageURI(Uri.fromFile(file));
                    }

                    @Override
                    public void onPictureSelectCancel() {
                        avatarChanged = false;
                    }
                });
                break;

            case R.id.babyNameLayout:
                babyNameEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) babyNameEdit
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard when it is hidden and hides it when it is
                // shown.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            case R.id.babySexLayout:
                ActionSheet.createBuilder(this, getFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("小公主", "小王子", "保密")
                        .setCancelableOnTouchOutside(true).setTag("gender")
                        .setListener(actionSheetListener).show();
                // The keyboard is hidden so it does not cover the action sheet, whose result
                // arrives in actionSheetListener.
                Utils.hideKeyboard(BabyInfoUpdateActivity.this);
                break;

            case R.id.babyBirthdayLayout:
                showDialog();
                break;

            case R.id.deleteBtn:
                deleteBaby();
                break;
            case R.id.submitTv:
                Utils.hideKeyboard(BabyInfoUpdateActivity.this);
                submitAction();
                break;
        }

    }

    private void submitAction() {

        // isUpdateInfo is evaluated only when the name passes its check; if either check fails,
        // the screen closes without sending a request.
        if (isInfoProperlyFormat() && isUpdateInfo()) {
            // A changed birthday on the primary profile first stops the player, clears the
            // mini-player and drops the persisted playlist configuration, then sends the same
            // update request as the other branch.
            if (isUpdateBirth() && 1 == babyInfo.getPrimary_baby()) {
                    IMediaOpertion.operation.stop() ;
                    MiniPlayerDataHelper.getInstance().remove() ;
                    PersistentPlayListWrapper.getInstance().setPlayListDataConfiguration(null) ;
                    requestUpdateInfo();
            } else {
                requestUpdateInfo();
            }
        } else {
            finish();
        }

    }

    private void showDialog() {
        // The user confirms first: the picker opens from the dialog's negative callback, and the
        // positive callback does nothing.
        UBDialogWarpper.commonDialog(context, "更改宝宝生日生效后，当前播放会立刻结束哦!", new UBDialogHelper.OnDialogListener() {

            @Override
            public void dialogPositiveListener(DialogInterface dialog, int which) {

            }

            @Override
            public void dialogNegativeListener(DialogInterface dialog, int which) {
                // The popup receives babyBirthdayTv; on save, that label's text is the birthday
                // that isUpdateBirth and requestUpdateInfo parse.
                DatePickerPopupWindow dataMenu = new DatePickerPopupWindow(BabyInfoUpdateActivity.this, babyBirthdayTv);
                dataMenu.showAtLocation((View) BabyInfoUpdateActivity.this.findViewById(R.id.babyInfo_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The dim background appears through the handler 200 ms later and is hidden with
                // an animation when the popup is dismissed.
                handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 200);
                dataMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ViewAnimation.setHideAnimation(popuBgView);

                    }
                });
                Utils.hideKeyboard(BabyInfoUpdateActivity.this);

            }
        });
    }

    /**
     * Returns true only for a non-empty name that Utils.isNickFormat accepts; each failure shows
     * its own toast.
     */
    private boolean isInfoProperlyFormat() {
        boolean result = false;
        String babyNick = babyNameEdit.getText().toString();
        if (TextUtils.isEmpty(babyNick)) {
            UBToast.show("请填写宝宝的名字");
        } else if (!Utils.isNickFormat(babyNick)) {
            UBToast.show("请输入正确的昵称格式");
        } else {
            result = true;
        }

        return result;
    }

    private boolean isUpdateInfo() {

        // A difference in any one of avatar, name or gender label is enough. Gender is compared by
        // its displayed desc() text, not by the enum value.
        if (avatarChanged
                || !babyNameEdit.getText().toString().equals(babyInfo.getNickname())
                || !babySexTv.getText().toString().equals(babyInfo.getGender().desc())
                ) {
            return true;
        }
        return isUpdateBirth();
    }

    private boolean isUpdateBirth(){
        // Both sides are formatted to the same yyyy年MM月dd日 text and parsed back, so the comparison
        // works at day precision: a stored time later in the day still equals the shown date at
        // midnight.
        Date date = getDate(babyBirthdayTv.getText().toString()) ;
        // The stored birthday may be in seconds; it is compared as getBirthday shows it.
        if(date.getTime() == getDate(getBirthday(babyInfo)).getTime() ){
            return false;
        }
        return true;
    }

    /**
     * 单击空白处关闭键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only the initial down event hides the keyboard, and only when a focused view is attached
        // to a window; the event is still passed to the base class.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                Utils.hideKeyboard(BabyInfoUpdateActivity.this);
            }
        }
        return super.onTouchEvent(event);
    }

    private void deleteBaby() {
        UBDialogWarpper.commonDialog(context, "是否进行删除操作？", new UBDialogHelper.OnDialogListener() {

            @Override
            public void dialogPositiveListener(DialogInterface dialog, int which) {

            }

            @Override
            public void dialogNegativeListener(DialogInterface dialog, int which) {
                AccoutServer server = new AccoutServer();
                IHttpBusinessPhpDataCallback<NewMyMessage> callBack = new IHttpBusinessPhpDataCallback<NewMyMessage>() {
                    @Override
                    public void onSuccess(int code, IHttpResponseBusinessData<NewMyMessage> response) {
                        NewMyMessage newMyMessage = response.businessData();
                        // An err_code of "0" means success; any other code shows the server's
                        // message and keeps the screen open.
                        if ("0".equals(newMyMessage.err_code)) {
                            UserInfo userInfo = UserManager.getInstance().getUserInfo();
                            // The local list is matched by getId, while the request below sends
                            // getBaby_id. break leaves the for-each right after remove, so the
                            // loop never continues over the changed list.
                            for (BabyModel baby : userInfo.getBabies()) {
                                if (baby.getId() == babyInfo.getId()) {
                                    userInfo.getBabies().remove(baby);
                                    break;
                                }
                            }

                            // The reduced user is saved before its status is set to Login, and
                            // then the screen closes.
                            UserManager.getInstance().saveUser(userInfo);
                            userInfo.setStatus(UserStatus.Login);
                            BabyInfoUpdateActivity.this.finish();

                        } else {
                            UBToast.show(newMyMessage.message);
                        }

                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        Trace.e("----------errorMsg---------", errorMsg);
                        BabyInfoUpdateActivity.this.hideLoading();
                        if (code == 0) {
                            UBToast.show("服务器拥挤，请稍后再试！");
                        } else {
                            UBToast.show("修改信息失败！");
                        }
                    }
                };
                // The delete request carries the action name, the user's uid and the profile's
                // baby_id, each as a string.
                GetPostJson getPostJson = new GetPostJson("submit_baby_delete",
                        "" + UserManager.getInstance().getUserInfo().getUid(),
                        "" + babyInfo.getBaby_id());

                server.newPhpPost(BabyInfoUpdateActivity.this, getPostJson.getJson(), callBack);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void requestUpdateInfo() {

        // This showLoading is matched by hideLoading in both callbacks below.
        showLoading();

        final String babyname = babyNameEdit.getText().toString();//宝宝小名
        // getDate parses the label to local midnight; dividing by 1000 below sends seconds, for
        // example 1500000000000 ms becomes 1500000000.
        final long birthday = getDate(babyBirthdayTv.getText().toString()).getTime();//宝宝生日

        AccoutServer server = new AccoutServer();
        IHttpBusinessPhpDataCallback<DeviceBaby> callBack = new IHttpBusinessPhpDataCallback<DeviceBaby>() {
            @Override
            public void onSuccess(int code, IHttpResponseBusinessData<DeviceBaby> response) {
                BabyInfoUpdateActivity.this.hideLoading();
                DeviceBaby deviceBaby = response.businessData();
                // On success the returned model is not used here; it goes through the handler,
                // whose REQUSET_SUCCESS case passes it to updateSuccess.
                if ("0".equals(deviceBaby.err_code)) {
                    Message msg = new Message();
                    msg.what = REQUSET_SUCCESS;
                    msg.obj = deviceBaby.data;
                    handler.sendMessage(msg);

                } else {
                    UBToast.show(deviceBaby.message);
                }

            }

            @Override
            public void onFailure(int code, String errorMsg) {
                Trace.e("----------errorMsg---------", errorMsg);
                BabyInfoUpdateActivity.this.hideLoading();
                // Code 0 gets a server-busy toast and any other code a failed-update toast; the
                // screen stays open in both cases.
                if (code == 0) {
                    UBToast.show("服务器拥挤，请稍后再试！");
                } else {
                    UBToast.show("修改信息失败！");
                }
            }
        };

        // The arguments are ordered: action name, uid, baby_id, birthday in seconds, name, gender
        // value, then the Base64 of avatarFile.
        GetPostJson getPostJson = new GetPostJson("update_baby_info",
                "" + UserManager.getInstance().getUserInfo().getUid(),
                "" + babyInfo.getBaby_id(),
                "" + birthday / 1000,
                babyname,
                "" + gender.value(),
                Utils.encodeBase64File(avatarFile));

        server.newPhpPost(this, getPostJson.getJson(), callBack);
    }


    /**
     * The parameter shadows the field: the server's model is stored through
     * UserManager.updateBaby, while this.babyInfo still holds the original. Home data is requested
     * again before the screen closes.
     */
    private void updateSuccess(BabyModel babyInfo) {
        Trace.e("robin", "add baby:" + babyInfo.getId());
        Utils.hideKeyboard(BabyInfoUpdateActivity.this);
        UserManager.getInstance().updateBaby(babyInfo);
        if (1 == this.babyInfo.getPrimary_baby()){


        }
        RequestHelper.requestGethomeData(BabyInfoUpdateActivity.this);
        finish();
    }

    private void initAvatar(String avatar, RoundedImageView avatarImage) {
        if (!TextUtils.isEmpty(avatar)) {
            // With an empty portrait nothing is loaded, and the view keeps whatever image the
            // layout gave it.
            ImageHelper.displayImage(avatarImage, avatar, R.drawable.photo_default);
        }
    }

    /**
     * Values with fewer than 13 decimal digits are treated as seconds and scaled. For example,
     * 1500000000 has 10 digits and becomes 1500000000000 ms, while a 13-digit millisecond value is
     * formatted as it is.
     */
    private String getBirthday(BabyModel info) {
        if (("" + info.getBirthday()).length() < 13) {
            return DateUtils.format(info.getBirthday() * 1000L, "yyyy年MM月dd日");
        } else {
            return DateUtils.format((info.getBirthday()), "yyyy年MM月dd日");
        }
    }


    /**
     * Parses text in the same pattern getBirthday writes, so a label produced there converts back
     * to midnight of that day.
     */
    private Date getDate(String dateStr) {
        return StringUtils.toDate(dateStr, new SimpleDateFormat("yyyy年MM月dd日"));
    }
    /**
     * Created while the activity is constructed, so it runs on the main looper. It moves the
     * network result onto the UI thread through REQUSET_SUCCESS, and onDestroy drops anything
     * still queued.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_VIEW_BG:
                    popuBgView.setVisibility(View.VISIBLE);
                    ViewAnimation.setShowAnimation(popuBgView);
                    break;
                case REQUSET_SUCCESS:

                    BabyModel babyModel = ((BabyModel) msg.obj);
                    updateSuccess(babyModel);
                    break;

                default:
                    break;
            }
        }
    };

}
