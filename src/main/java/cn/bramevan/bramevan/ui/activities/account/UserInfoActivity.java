/*
 * Shows the signed-in user's profile and up to two babies, and lets the user edit them, add a baby
 * or switch which baby is primary. Widgets are bound once in onCreate, while initData fills them
 * from UserManager on every onResume, so edits made in the child screens show up on return.
 * Switching the primary baby goes from onClick to enterCheckedBaby to a confirm dialog to
 * requestUpdateInfo. On a successful reply it reloads home content, clears the player state and
 * redraws through initData. The Handler can also refresh the home data and call initData, and
 * onDestroy clears its queue.
 */
package cn.bramevan.bramevan.ui.activities.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.postjsonconstant.NewMyMessage;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.transaction.event.BannerReloadEvent;
import cn.bramevan.bramevan.transaction.event.PushRequestUpdateEvent;
import cn.bramevan.bramevan.transaction.event.UpdateKnowledgeEvent;
import cn.bramevan.bramevan.transaction.miniplayer.MiniPlayerDataHelper;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.BabyBirthdayUtil;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 用户信息界面
 * 1、对于用户及其下的baby信息仅可修改或选择当前孩子操作;
 */

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 用户头像
     */
    private RoundedImageView usertAvatarIv;
    /**
     * 用户昵称
     */
    private CustomTextView userNameTv;
    /**
     * 用户身份
     */
    private CustomTextView userRoleTv;
    /**
     * 第一个宝宝
     */
    private PercentLinearLayout firstBabyLayout;
    /**
     * 第一个宝宝头像
     */
    private RoundedImageView firstBabyAvatarIv;
    /**
     * 第一个宝宝名字
     */
    private CustomTextView firstBabyNameTv;
    /**
     * 第一个宝宝年龄
     */
    private CustomTextView firstBabyAgeTv;
    /**
     * 选中第一个宝宝为当前宝宝
     */
    private CustomTextView firstBabyCheckTv;
    /**
     * 第二个宝宝布局
     */
    private PercentLinearLayout secondBabyLayout;
    /**
     * 第二个宝宝头像
     */
    private RoundedImageView secondBabyAvatarIv;
    /**
     * 第二个宝宝名字
     */
    private CustomTextView secondBabyNameTv;
    /**
     * 第二个宝宝年龄
     */
    private CustomTextView secondBabyAgeTv;
    /**
     * 选另一个宝宝为当前宝宝
     */
    private CustomTextView secondBabyCheckTv;

    /**
     * Set from the user's baby list on each initData. The view tags 0 and 1 index into it, so
     * index 0 backs the first layout and index 1 backs the second.
     */
    private List<BabyModel> babyInfos;
    /**
     * Always the list's first entry once initData has run. initInfo reads it to fill the first
     * layout.
     */
    private BabyModel firstBabyInfo = null;
    /**
     * Only assigned when the list has more than one entry. It is not cleared when the list shrinks
     * back to one.
     */
    private BabyModel secondBabyInfo = null;
    /**
     * 添加宝宝 布局
     */
    private ImageView addBabyIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initWidget();
    }

    /**
     * Binds the parent and both baby sections. Values are not loaded here, because onResume calls
     * initData after onCreate.
     */
    private void initWidget() {
        setTitle("用户信息");
        showBackButton();

        initParent();
        initFirstBaby();
        initSecondBaby();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending UPDATE_HOME message, so the handler cannot run initData on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }

    private void initParent() {
        usertAvatarIv = (RoundedImageView) findViewById(R.id.usertAvatarIv);
        userNameTv = (CustomTextView) findViewById(R.id.userNameTv);
        userRoleTv = (CustomTextView) findViewById(R.id.userRoleTv);
        // The whole avatar row and the avatar image both open UserInfoUpdateActivity. onClick
        // routes both ids to the same case.
        PercentRelativeLayout avatarLayout = (PercentRelativeLayout) findViewById(R.id.babyinfoupdate_null);
        avatarLayout.setOnClickListener(this);

        addBabyIv = (ImageView) findViewById(R.id.addBabyIv);
        addBabyIv.setOnClickListener(this);

        usertAvatarIv.setOnClickListener(this);
    }

    private void initFirstBaby() {
        firstBabyLayout = (PercentLinearLayout) findViewById(R.id.firstBabyLayout);
        // Both baby sections inflate the same child ids, so these lookups are scoped to
        // firstBabyLayout. Otherwise findViewById would return the first match on the page.
        firstBabyAvatarIv = (RoundedImageView) firstBabyLayout.findViewById(R.id.avatarIv);
        firstBabyNameTv = (CustomTextView) firstBabyLayout.findViewById(R.id.babyNameTv);
        firstBabyAgeTv = (CustomTextView) firstBabyLayout.findViewById(R.id.babyAgeTv);
        firstBabyCheckTv = (CustomTextView) firstBabyLayout.findViewById(R.id.checkBabyTv);

        CustomTextView firstBabyEditorInfoBtn = (CustomTextView) firstBabyLayout.findViewById(R.id.editorBabyInfoBtn);

        firstBabyCheckTv.setOnClickListener(this);
        firstBabyAvatarIv.setOnClickListener(this);
        firstBabyEditorInfoBtn.setOnClickListener(this);

        // onClick cannot tell the two sections apart by id, since they share ids. These tags give
        // the baby index: 0 here and 1 in initSecondBaby.
        firstBabyCheckTv.setTag(0);
        firstBabyEditorInfoBtn.setTag(0);
        firstBabyAvatarIv.setTag(0);
    }

    private void initSecondBaby() {
        secondBabyLayout = (PercentLinearLayout) findViewById(R.id.secondBabyLayout);
        secondBabyAvatarIv = (RoundedImageView) secondBabyLayout.findViewById(R.id.avatarIv);
        secondBabyNameTv = (CustomTextView) secondBabyLayout.findViewById(R.id.babyNameTv);
        secondBabyAgeTv = (CustomTextView) secondBabyLayout.findViewById(R.id.babyAgeTv);
        secondBabyCheckTv = (CustomTextView) secondBabyLayout.findViewById(R.id.checkBabyTv);

        CustomTextView secondBabyEditorInfoBtn = (CustomTextView) secondBabyLayout.findViewById(R.id.editorBabyInfoBtn);

        secondBabyCheckTv.setOnClickListener(this);
        secondBabyAvatarIv.setOnClickListener(this);
        secondBabyEditorInfoBtn.setOnClickListener(this);

        secondBabyCheckTv.setTag(1);
        secondBabyEditorInfoBtn.setTag(1);
        secondBabyAvatarIv.setTag(1);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Assumes a logged-in user with at least one baby. With an empty baby list, get(0) below
        // throws IndexOutOfBoundsException.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(userInfo.getPortrait())) {
            ImageHelper.displayImage(usertAvatarIv, userInfo.getPortrait(), R.drawable.photo_default);
        }

        userNameTv.setText(userInfo.getNickname());
        userRoleTv.setText(userInfo.getIdentity().desc());

        babyInfos = userInfo.getBabies();

        firstBabyInfo = babyInfos.get(0);

        // The default state is one baby with the add button shown. With two or more babies, the
        // second layout is shown and the add button is hidden, so only two babies are ever
        // displayed.
        secondBabyLayout.setVisibility(View.GONE);
        addBabyIv.setVisibility(View.VISIBLE);

        if (babyInfos.size() > 1) {
            secondBabyInfo = babyInfos.get(1);
            secondBabyLayout.setVisibility(View.VISIBLE);
            addBabyIv.setVisibility(View.GONE);
        }

        initInfo();
    }

    private void initInfo() {
        // Starts by marking the first baby as active with a disabled "已启用" label. The second-baby
        // block below flips this when the second baby is primary.
        ImageHelper.displayImage(firstBabyAvatarIv, firstBabyInfo.getPortrait(), R.drawable.photo_default);
        firstBabyNameTv.setText(firstBabyInfo.getNickname());
        firstBabyAgeTv.setText(BabyBirthdayUtil.getBabyAge(firstBabyInfo));

        firstBabyCheckTv.setText("已启用");
        firstBabyCheckTv.setTextColor(getResources().getColor(R.color.color_2dbdff));
        firstBabyCheckTv.setBackgroundColor(0);
        firstBabyCheckTv.setEnabled(false);

        // 设置第二个宝宝信息
        if (UserManager.getInstance().getUserInfo().getBabies().size() > 1) {
            ImageHelper.displayImage(secondBabyAvatarIv, secondBabyInfo.getPortrait(), R.drawable.photo_default);
            secondBabyNameTv.setText(secondBabyInfo.getNickname());
            secondBabyAgeTv.setText(BabyBirthdayUtil.getBabyAge(secondBabyInfo));

            // The second baby starts as selectable ("启用", enabled). For example, with babies
            // [primary_baby 0, primary_baby 1], the branch below makes the first baby selectable
            // and disables the second.
            secondBabyCheckTv.setText("启用");
            secondBabyCheckTv.setBackgroundResource(R.drawable.selector_btn_yellow);
            secondBabyCheckTv.setTextColor(Utils.ColorState(this, R.color.color_00a0ea, R.color.white));
            secondBabyCheckTv.setEnabled(true);

            if (1 == secondBabyInfo.getPrimary_baby()) {
                // primary_baby = 1 表示当前默认宝宝


                firstBabyCheckTv.setText("启用");
                firstBabyCheckTv.setBackgroundResource(R.drawable.selector_btn_yellow);
                firstBabyCheckTv.setTextColor(Utils.ColorState(this, R.color.color_00a0ea, R.color.white));
                firstBabyCheckTv.setEnabled(true);


                secondBabyCheckTv.setText("已启用");
                secondBabyCheckTv.setBackgroundResource(R.color.transparent);
                secondBabyCheckTv.setTextColor(getResources().getColor(R.color.color_2dbdff));
                secondBabyCheckTv.setEnabled(false);
            }


        }

    }

    @Override
    public void onClick(View v) {
        // Both baby sections reuse avatarIv, editorBabyInfoBtn and checkBabyTv, so the view's
        // Integer tag picks which baby the click is for.
        switch (v.getId()) {
            // 修改宝宝信息
            case R.id.avatarIv:
            case R.id.editorBabyInfoBtn:
                enterEditorBabyInfo((Integer) v.getTag());
                break;
            // There is no break here, so a tap on this row falls through to the user-avatar case
            // and opens the profile editor.
            case R.id.babyinfoupdate_null:
                // 修改用户信息
            case R.id.usertAvatarIv:
                showActivity(this, UserInfoUpdateActivity.class);
                break;
            // 选择当前孩子
            case R.id.checkBabyTv:
                // Switching only makes sense with at least two babies. With one baby the tap is
                // ignored.
                if (UserManager.getInstance().getUserInfo().getBabies().size() > 1) {
                    enterCheckedBaby((Integer) v.getTag());
                }
                break;
            // 添加宝宝
            case R.id.addBabyIv:
                showActivity(context, BabyInfoActivity.class);
                break;
        }
    }

    /**
     * Filled by requestUpdateInfo with the id of the baby about to become primary, then sent as
     * the request parameter.
     */
    private String babyid = "";

    /**
     * 修改孩子信息
     */
    private void enterEditorBabyInfo(Integer tag) {
        Bundle bundle = new Bundle();
        // The selected BabyModel is handed to the editor as a Serializable under the "baby" key.
        // tag must be 0 or 1 and within babyInfos.
        bundle.putSerializable("baby", babyInfos.get(tag));
        showActivity(this, BabyInfoUpdateActivity.class, bundle);

    }

    /**
     * 选择当前宝宝
     */
    private void enterCheckedBaby(Integer tag) {
        // Tapping the baby that is already primary does nothing, so no dialog or request is made.
        if (1 == babyInfos.get(tag).getPrimary_baby()) {
            return;
        }
        // The switch request is started from dialogNegativeListener. The positive callback is left
        // empty.
        UBDialogWarpper.commonDialog(context, "是否进行切换操作？", new UBDialogHelper.OnDialogListener() {
            @Override
            public void dialogPositiveListener(DialogInterface dialog, int which) {
            }

            @Override
            public void dialogNegativeListener(DialogInterface dialog, int which) {
                requestUpdateInfo();
            }
        });
    }

    private void requestUpdateInfo() {
        // Works on UserManager's copy of the user info, so the flags can be flipped here without
        // touching the cached user until the server confirms.
        UserInfo userInfo = UserManager.getInstance().copyUserInfo();
        List<BabyModel> babyInfos = userInfo.getBabies();
        int primary_baby = 0;
        // Each baby's primary_baby is flipped with XOR 1 (0 becomes 1, 1 becomes 0). The baby that
        // had 0 is recorded in babyid. For [A:1, B:0], A becomes 0, B becomes 1, and babyid is B's
        // id. If several babies have 0, the last one wins.
        for (BabyModel info : babyInfos) {
            primary_baby = info.getPrimary_baby();
            if (primary_baby == 0) {
                babyid = info.getBaby_id() + "";
            }
            primary_baby = primary_baby ^ 1;
            info.setPrimary_baby(primary_baby);
        }
        userInfo.setBabies(this.babyInfos);
        // Posts the update_baby_primary command with the uid and babyid. The callback below
        // handles the reply.
        AccoutServer server = new AccoutServer();
        IHttpBusinessPhpDataCallback<NewMyMessage> callBack = new IHttpBusinessPhpDataCallback<NewMyMessage>() {
            @Override
            public void onSuccess(int code, IHttpResponseBusinessData<NewMyMessage> response) {
                Utils.hideKeyboard(UserInfoActivity.this);
                NewMyMessage myMessage = response.businessData();

                // err_code "0" means success. Home banners, suggestions, knowledge and home data
                // are all reloaded, because content depends on the primary baby.
                if ("0".equals(myMessage.err_code)) {
                    EventBus.getDefault().post(new PushRequestUpdateEvent());
                    EventBus.getDefault().post(new BannerReloadEvent());
                    RequestHelper.requestSuggestScenes(UserInfoActivity.this);
                    RequestHelper.requestSuggestAlbum(UserInfoActivity.this);
                    RequestHelper.requestSuggestAudio(UserInfoActivity.this);
                    EventBus.getDefault().post(new UpdateKnowledgeEvent());
                    RequestHelper.requestGethomeData(UserInfoActivity.this);

                    // 停止播放,
                    IMediaOpertion.operation.stop();
                    // 清除音乐播放器数据;
                    MiniPlayerDataHelper.getInstance().remove();
                    // 清除播放列表配置;
                    PersistentPlayListWrapper.getInstance().setPlayListDataConfiguration(null);
                    // 刷新界面;
                    initData();
                } else {
                    // A non-zero err_code shows the server's message, and the screen keeps its
                    // current state.
                    UBToast.show(myMessage.message);
                }

            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Code 0 shows the "server busy" toast. Any other code shows a generic failure
                // toast.
                if (code == 0) {
                    UBToast.show("服务器拥挤，请稍后再试！");
                } else  {
                    UBToast.show("修改信息失败！");
                }
            }
        };
        GetPostJson getPostJson = new GetPostJson("update_baby_primary", UserManager.getInstance().getUserInfo().getUid() + "", babyid);
        server.newPhpPost(this, getPostJson.getJson(), callBack);
    }

    /**
     * The message code handled by the handler below to refresh home content.
     */
    public static final int UPDATE_HOME = 0x01;

    /**
     * On UPDATE_HOME, reloads the banner and the three suggestion lists using the application
     * context, then redraws this screen with initData.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_HOME:
                    EventBus.getDefault().post(new BannerReloadEvent());
                    RequestHelper.requestSuggestScenes(AppApplication.getInstance());
                    RequestHelper.requestSuggestAlbum(AppApplication.getInstance());
                    RequestHelper.requestSuggestAudio(AppApplication.getInstance());

                    initData();
                    break;
            }
        }
    };
}
