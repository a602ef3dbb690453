/*
 * Builds the user's profile tab: it inflates the layout, wires each row to open another screen,
 * and fills badges for favourites, downloads, the saved-size text and the bought-album count.
 * onCreateView and onResume both read state from the UserManager singleton, and onResume re-reads
 * the counts each time the fragment comes back. The bought-album count comes from two chained
 * server calls, audio first and then video, which share albumRequestId so that replies from an
 * older round are dropped. While the fragment is resumed, a user-info update event from EventBus
 * re-checks the primary baby record and sends the user to login if it is missing.
 */
package cn.bramevan.bramevan.ui.fragment.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.postjsonconstant.UserAlbum;
import cn.bramevan.bramevan.discover.activity.DiscoverActivity;
import cn.bramevan.bramevan.ktv.MainlocalActivity;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpStringCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseStringData;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.manger.FavoriteManger;
import cn.bramevan.bramevan.transaction.event.UpdateUserInfoRequestSuccessEvent;
import cn.bramevan.bramevan.ui.activities.account.LoginActivity;
import cn.bramevan.bramevan.ui.activities.account.UserInfoActivity;
import cn.bramevan.bramevan.ui.activities.account.VerificationCodeActivity;
import cn.bramevan.bramevan.ui.activities.account.YouzanActivity;
import cn.bramevan.bramevan.ui.activities.mine.AlreadyBoughtAlbumActivity;
import cn.bramevan.bramevan.ui.activities.mine.CollectionListActivity;
import cn.bramevan.bramevan.ui.activities.mine.DownloadActivity;
import cn.bramevan.bramevan.ui.activities.mine.ListenHistoryListActivity;
import cn.bramevan.bramevan.ui.activities.mine.ListeningToSaveActivity;
import cn.bramevan.bramevan.ui.activities.setting.SettingsActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.MarqueeTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.SharedPreferencesUtils;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.quavanex.utils.PreferenceHelper;
import com.quavanex.utils.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import git.dzc.downloadmanagerlib.download.DownloadEntityHelper;

import java.util.List;

public class MineFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Read only in onResume, and nothing in this class sets it to false, so every resume runs
     * updateAllUserInfo.
     */
    private boolean isRefresh = true;
    private TextView collectionTextView;
    private TextView nativeTextView;
    private TextView userNickTextView;
    private PercentRelativeLayout editRl;
    private PercentRelativeLayout orderRl, order_rls, alreadyBoughtLayout;
    private RoundedImageView headIv;
    private View view;
    private CustomTextView noticeTv, roleTV, sound_to_save_open_tv;
    private MarqueeTextView classTitleTv;
    private Boolean isTag;
    private ToggleButton tbPush;
    /**
     * String form of the logged-in uid, sent with both album requests; it stays empty until a
     * login is seen.
     */
    private String uid = "";
    /**
     * Text taken from UserManager; the exact value "0" leaves the saved-size label blank.
     */
    private String myKtvSize;
    private CustomTextView areadyBoughtNum;
    /**
     * Generation counter for album requests: each getUserAlbum call raises it, and a callback
     * whose captured id no longer matches returns without touching the view.
     */
    private int albumRequestId;
    /**
     * Last audio-only bought-album text from a successful reply, shown again when a later audio
     * request fails or reports an error.
     */
    private String audioAlbumNum = "";

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Must be read before initWidget, which compares it with "0" to fill the saved-size label.
        myKtvSize = UserManager.getInstance().getMyktvSize();
        initWidget(view);
        // Only a logged-in user has a uid to send, so the album count is requested only then.
        if (UserManager.getInstance().isLogin()) {
            uid = UserManager.getInstance().getUserInfo().getUid() + "";
            getUserAlbum();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so update events arrive only while the
        // fragment is resumed.
        EventBus.getDefault().register(this);
        if (isRefresh) {
            updateAllUserInfo();
        }
        //收藏
        if (FavoriteManger.getInstance().count() > 0) {
            collectionTextView.setVisibility(View.VISIBLE);
            collectionTextView.setText(String.valueOf(FavoriteManger.getInstance().count()));
        } else {
            collectionTextView.setVisibility(View.GONE);
        }
        // Read again on each resume, so a size changed on another screen shows here; "0" clears
        // the label.
        myKtvSize = UserManager.getInstance().getMyktvSize();
        if (!myKtvSize.equals("0")) {
            sound_to_save_open_tv.setText(myKtvSize);
        } else {
            sound_to_save_open_tv.setText("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread after a user-info update succeeds.
     */
    public void onEventMainThread(UpdateUserInfoRequestSuccessEvent event) {
        uadatebabyInfo();
    }

    /**
     * 更新宝宝信息
     */
    private void uadatebabyInfo() {
        // A logged-in user is expected to have a primary baby record. When none is found, the
        // saved user JSON is sent with an error report, the stored user is reset, the login screen
        // is opened and the host activity is finished.
        BabyModel babyInfo = UserManager.getInstance().findPrimaryBaby();
        //如果异常了，则退出登录，试图杜绝bug
        if (babyInfo == null) {
            MobclickAgent.reportError(getActivity(), "本地用户数据宝宝为空 ----> " + UserManager.getInstance().getSavedUserJsonString());
            UserManager.getInstance().resetUserInfo();
            //退出登录后回到登录页面
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }
    }


    /**
     * Does nothing before onCreateView has set view, because the widgets it writes to do not exist
     * yet.
     */
    public void refresh() {
        if (view != null) {
            updateDownloadCount();
            updateAllUserInfo();
        }
    }

    /**
     * 作用：刷新用户信息
     */
    private void updateAllUserInfo() {
        updateDownloadCount();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // A null portrait loads an empty address, so the default photo is shown.
        if (userInfo.getPortrait() == null) {
            ImageHelper.displayImage(headIv, "", R.drawable.photo_default);
            System.out.println("7777777777777777777777777777777777777777777777");
        } else {
            ImageHelper.displayImage(headIv, userInfo.getPortrait().trim(), R.drawable.photo_default);
        }

        // A missing account type is saved as "2". This keeps the equals("1") check below from
        // running on null.
        if (UserManager.getInstance().getUserInfo().getAccount_type() == null) {
            UserInfo user = UserManager.getInstance().getUserInfo();
            user.setAccount_type("2");
            UserManager.getInstance().saveUser(user);
        }
        // Account type "1" shows the uid in the role label and hides the nickname; every other
        // type shows the identity description followed by a colon.
        if (UserManager.getInstance().getUserInfo().getAccount_type().equals("1")) {
            roleTV.setText("ID号:" + userInfo.getUid());
            userNickTextView.setVisibility(View.GONE);
        } else {
            // If the identity or its description cannot be read, the exception is caught and a
            // fixed label is shown instead.
            try {
                roleTV.setText(userInfo.getIdentity().desc() + ":");
            } catch (Exception e) {
                e.printStackTrace();
                roleTV.setText("俏妈:");
            }
            userNickTextView.setVisibility(View.VISIBLE);
        }
        userNickTextView.setText(userInfo.getNickname());
        uadatebabyInfo();
        Trace.d("-----------userInfo.getPortrait()", "-----------------getPortrait-------------" + userInfo.getPortrait());
        // The uid is read again here so that album requests after a login use the current user.
        uid = UserManager.getInstance().getUserInfo().getUid() + "";
        getUserAlbum();
    }

    /**
     * 更新下载数量
     */
    private void updateDownloadCount() {
        DownloadEntityHelper<AudioModel> helper = new DownloadEntityHelper<AudioModel>(AudioModel.class);
        List<AudioModel> downloadedEntities = helper.getDownloadedEntities();
        int downloadNum = downloadedEntities.size();
        if (downloadNum > 0) {
            nativeTextView.setVisibility(View.VISIBLE);
            nativeTextView.setText(String.valueOf(downloadNum));
        } else {
            nativeTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every row and badge in the inflated layout and sets this fragment as the click
     * listener of each row. It ends by restoring the toggle from preferences.
     */
    protected void initWidget(View view) {
        editRl = (PercentRelativeLayout) view.findViewById(R.id.editRl);
        orderRl = (PercentRelativeLayout) view.findViewById(R.id.order_rl);
        order_rls = (PercentRelativeLayout) view.findViewById(R.id.order_rls);
        headIv = (RoundedImageView) view.findViewById(R.id.headIv);
        userNickTextView = (TextView) view.findViewById(R.id.userNickTv);
        roleTV = (CustomTextView) view.findViewById(R.id.role_tv);
        sound_to_save_open_tv = (CustomTextView) view.findViewById(R.id.sound_to_save_open_tv);
        // The label is set here only when the value is not "0"; onResume also clears it in that
        // case.
        if (!myKtvSize.equals("0")) {
            sound_to_save_open_tv.setText(myKtvSize);
        }
        //跳转听音频转档
        PercentRelativeLayout relativeLayout = (PercentRelativeLayout) view.findViewById(R.id.listening_to_save_rl);

        RelativeLayout collectionRelativeLayout = (RelativeLayout) view.findViewById(R.id.collection_rl);

        RelativeLayout nativeRelativeLayout = (RelativeLayout) view.findViewById(R.id.native_rl);

        RelativeLayout historyRelativeLayout = (RelativeLayout) view.findViewById(R.id.history_rl);

        RelativeLayout settingRelativeLayout = (RelativeLayout) view.findViewById(R.id.setting_rl);

        PercentRelativeLayout noticeRl = (PercentRelativeLayout) view.findViewById(R.id.notic_rl);
        PercentRelativeLayout sound_to_save_rl = (PercentRelativeLayout) view.findViewById(R.id.sound_to_save_rl);
        //优宝商城
        PercentRelativeLayout ubProductRl = (PercentRelativeLayout) view.findViewById(R.id.ub_product_rl);
        ubProductRl.setOnClickListener(this);

        //我的订单点击事件
        order_rls.setOnClickListener(this);
        //已购专辑
        alreadyBoughtLayout = (PercentRelativeLayout) view.findViewById(R.id.already_bought_rl);
        alreadyBoughtLayout.setOnClickListener(this);


        collectionTextView = (TextView) view.findViewById(R.id.collection_num_tv);

        nativeTextView = (TextView) view.findViewById(R.id.native_num_tv);

        noticeTv = (CustomTextView) view.findViewById(R.id.notic_num_tv);
        areadyBoughtNum = (CustomTextView) view.findViewById(R.id.aready_bought_num);


        //音频转档
        sound_to_save_rl.setOnClickListener(this);

        //听音频转档
        relativeLayout.setOnClickListener(this);

        //修改个人信息
        editRl.setOnClickListener(this);

        //设置
        settingRelativeLayout.setOnClickListener(this);

        //听歌历史
        historyRelativeLayout.setOnClickListener(this);

        //离线
        nativeRelativeLayout.setOnClickListener(this);

        //我的订单
        orderRl.setOnClickListener(this);

        //通知
        noticeRl.setOnClickListener(this);

        //收藏
        collectionRelativeLayout.setOnClickListener(this);
        // The listener is attached before showTag sets the checked state, so restoring the state
        // also writes it back to preferences.
        tbPush = (ToggleButton) view.findViewById(R.id.tb_push_to_save_mine);
        tbPush.setOnCheckedChangeListener(this);

        showTag();
    }

    /**
     * Copies the saved cache flag into the toggle; it is also called after returning from the
     * screen started with request 1.
     */
    private void showTag() {
        isTag = SharedPreferencesUtils.getIsCache(context);
        if (isTag) {
            tbPush.setChecked(true);
        } else {
            tbPush.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Persists the choice. This also runs when showTag restores the saved state.
        switch (buttonView.getId()) {
            case R.id.tb_push_to_save_mine:
                SharedPreferencesUtils.isCache(getActivity(), isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * 作用：请求通知个数
     *
     * @param context
     */
    public void requestLastNotice(final Context context) {
        HttpEngine.get("/audio/getSuggestAudios.htm").setTag(this).execute(new IHttpStringCallback() {

            @Override
            public void onSuccess(int code, IHttpResponseStringData responseData) {
                int newestId = 5;
                int locaId = PreferenceHelper.readInt(context, "preference_notice", 0);
                if (newestId > locaId) {
                    noticeTv.setText("" + (newestId - locaId));
                    PreferenceHelper.write(context, "preference_notice", newestId);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });
    }

    /**
     * Routes each row tap by view id. Most rows open a screen through showActivity; the two order
     * rows build their own Intent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editRl:
                //跳转到个人中心
                if(UserManager.getInstance().getUserInfo().getAccount_type().equals("1")){
                    Bundle bundle = new Bundle();
                    bundle.putString("finishLoginActivity", "Registered");
                    showActivity(getActivity(), VerificationCodeActivity.class, bundle);
                }else {
                    showActivity(getActivity(), UserInfoActivity.class);
                }
                break;
            case R.id.ub_product_rl:
                //跳转到ub商城
                StatisticsHelper.onClickEvent(0, 0L, 30);
                showActivity(getActivity(), DiscoverActivity.class);
                break;
            case R.id.already_bought_rl:
                //已购专辑
                if (UserManager.getInstance().isLogin()) {
                    showActivity(getActivity(), AlreadyBoughtAlbumActivity.class);
                } else {
                    showActivity(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.order_rls:
                //我的订单
                Intent intenttt = new Intent(getActivity(), YouzanActivity.class);
                intenttt.putExtra("url", "https://h5.youzan.com/v2/feature/18v7vee2j?ps=360");
                intenttt.putExtra("pageTag", "minee");
                context.startActivity(intenttt);
                break;
            case R.id.order_rl:
                Intent intentt = new Intent(getActivity(), YouzanActivity.class);
                // The current time in milliseconds is appended to the address, so each tap opens a
                // different address.
                intentt.putExtra("url", "https://h5.youzan.com/v2/showcase/usercenter?kdt_id=19010147&reft=" + System.currentTimeMillis() + "&spm=f47619898");
                intentt.putExtra("pageTag", "mine");
                context.startActivity(intentt);
                break;

            case R.id.collection_rl:
                //收藏
                showActivity(getActivity(), CollectionListActivity.class);
                break;

            case R.id.native_rl:
                //离线
                if (!FileUtils.isExitsSdcard()) {
                    UBToast.show("SD卡不可用!");
                    return;
                }
                showActivity(getActivity(), DownloadActivity.class);
                break;
            case R.id.history_rl:
                //听歌历史
                showActivity(getActivity(), ListenHistoryListActivity.class);
                break;
            case R.id.listening_to_save_rl:
                //听音频转档
                Intent intent = new Intent(getActivity(), ListeningToSaveActivity.class);
                // Request code 1 matches the check in onActivityResult, which then re-reads the
                // toggle state.
                getActivity().startActivityForResult(intent, 1);
                break;
            case R.id.sound_to_save_rl:
                //跳转听歌转档入口点
                showActivity(getActivity(), MainlocalActivity.class);
                break;
            case R.id.setting_rl:
                //设置
                showActivity(getActivity(), SettingsActivity.class);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from ListeningToSaveActivity (request 1): the switch shows the stored setting.
        if (requestCode == 1) {
            showTag();
        }
    }

    /**
     * 获取已购专辑
     */
    private void getUserAlbum() {
        final int requestId = ++albumRequestId;
        final AccoutServer accountServer = new AccoutServer();
        IHttpBusinessPhpDataCallback<UserAlbum> callBack = new IHttpBusinessPhpDataCallback<UserAlbum>() {

            @Override
            public void onSuccess(int code, IHttpResponseBusinessData<UserAlbum> result) {
                hideLoading();
                // hideLoading runs before this check, so even a reply from an older round hides
                // the loading indicator.
                if (requestId != albumRequestId) {
                    return;
                }
                UserAlbum userAlbum = result.businessData();
                // Any err_code other than "0" is an error. Its message and code are shown and the
                // last audio count is shown again.
                if (!"0".equals(userAlbum.getErr_code())) {
                    UBToast.show(userAlbum.getMessage() + "," + userAlbum.getErr_code());
                    areadyBoughtNum.setText(audioAlbumNum);
                } else {
                    List<AlbumModel> albumModel = userAlbum.getData().getList();
                    if (albumModel != null && albumModel.size() > 0) {
                        areadyBoughtNum.setText(albumModel.size() + "");
                    } else {
                        areadyBoughtNum.setText("");
                    }
                    // Saved before the video count is added, so audioAlbumNum holds the audio
                    // count alone.
                    audioAlbumNum = areadyBoughtNum.getText().toString();
                }
                getUserVideoAlbum();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (requestId != albumRequestId) {
                    return;
                }
                areadyBoughtNum.setText(audioAlbumNum);
                getUserVideoAlbum();
            }
        };

        GetPostJson getPostJson = new GetPostJson("get_user_album", uid, 1, 1000);
        accountServer.newPhpPost(getActivity(), getPostJson.getJson(), callBack);
    }

    /**
     * 获取已购视频专辑，数量累加到已购专辑数上
     */
    private void getUserVideoAlbum() {
        final int requestId = albumRequestId;
        final AccoutServer accountServer = new AccoutServer();
        IHttpBusinessPhpDataCallback<UserAlbum> callBack = new IHttpBusinessPhpDataCallback<UserAlbum>() {

            @Override
            public void onSuccess(int code, IHttpResponseBusinessData<UserAlbum> result) {
                hideLoading();
                if (requestId != albumRequestId) {
                    return;
                }
                UserAlbum userAlbum = result.businessData();
                if (!"0".equals(userAlbum.getErr_code())) {
                    UBToast.show(userAlbum.getMessage() + "," + userAlbum.getErr_code());
                } else {
                    List<AlbumModel> albumModel = userAlbum.getData().getList();
                    if (albumModel != null && albumModel.size() > 0) {
                        if (StringUtils.isEmpty(areadyBoughtNum.getText().toString())) {
                            areadyBoughtNum.setText(albumModel.size() + "");
                        } else {
                            areadyBoughtNum.setText(Integer.parseInt(areadyBoughtNum.getText().toString()) + albumModel.size() + "");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        };

        GetPostJson getPostJson = new GetPostJson("get_user_album_video", uid, 1, 1000);
        accountServer.newPhpPost(getActivity(), getPostJson.getJson(), callBack);
    }
}
