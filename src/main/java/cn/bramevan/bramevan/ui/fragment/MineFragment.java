/*
 * Shows the account page: a logged-in header with the parent nickname, baby name, gender, age and
 * portrait, or a not-logged-in prompt, along with badges for favourite and download counts and
 * entries to other screens. initWidget, called from onCreateView, binds the views, creates both
 * DAOs and registers with EventBus. onResume then refills everything through updateAllUserInfo
 * unless the fragment was last hidden. Logged-in users get their favourite count from the server,
 * and logged-out users get it from the local collection DAO. Tapping the portrait chains a camera
 * or gallery pick, a crop screen and an upload through the request codes handled in
 * onActivityResult.
 */
package cn.bramevan.bramevan.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.bean.Result;
import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.bean.User;
import cn.bramevan.bramevan.dao.MusicCollectionDao;
import cn.bramevan.bramevan.dao.MusicDownloadDao;
import cn.bramevan.bramevan.network.HttpRequest;
import cn.bramevan.bramevan.network.RequestHelper;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.transaction.event.UpdateUserInfoRequestSuccessEvent;
import cn.bramevan.bramevan.ui.activities.account.BabyInfoUpdateActivity;
import cn.bramevan.bramevan.ui.activities.account.ClipPictureActivity;
import cn.bramevan.bramevan.ui.activities.account.LoginActivity;
import cn.bramevan.bramevan.ui.activities.mine.CollectionListActivity;
import cn.bramevan.bramevan.ui.activities.mine.DownloadListActivity;
import cn.bramevan.bramevan.ui.activities.mine.ListenHistoryListActivity;
import cn.bramevan.bramevan.ui.activities.setting.SettingsActivity;
import cn.bramevan.bramevan.util.Analytical;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import com.baoyz.actionsheet.ActionSheet;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.roundedimageview.RoundedImageView;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes for the three steps of the portrait flow. onActivityResult switches on them,
     * so they must stay distinct.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int RESULT_LOAD_IMAGE = 2;
    private static final int CROP_IMAGE = 3;

    private View view;
    private TextView userNickTextView;
    private TextView babyNameTv;
    private TextView babyAgeTv;
    private TextView notLoginTv;
    private TextView collectionTextView;
    private TextView nativeTextView;
    private TextView historyTextView;
    private RoundedImageView headIv;
    private TextView babyGenderTv;

    private Map<String, String> marketMap;
    private Intent intent;

    /**
     * Package id read only by toMarket to build the store details URI.
     */
    private String mPackage = "com.tencent.news";

    private MusicCollectionDao musicCollectionDao = null;
    private MusicDownloadDao musicDownloadDao = null;
    private List<Song> collectionList;
    private View loginView, notLoginView;
    private String channel;
    /**
     * Starts true so the first onResume loads data. onHiddenChanged clears it while hidden and
     * sets it again when shown.
     */
    private boolean isRefresh = true;

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        initWidget(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRefresh) {
            updateAllUserInfo();
        }
    }

    /**
     * Only toggles the flag, because showing or hiding a fragment does not trigger onResume. The
     * actual refresh happens at the next onResume, and a resume while hidden skips it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            isRefresh = false;
        } else {
            isRefresh = true;
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending retry runnables posted by requestCollectionList so they cannot run after
        // destruction. The unregister pairs with the register in initWidget.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);

    }

    /**
     * 用户信息更新成功，更新宝宝头像昵称等信息
     */
    public void onEventMainThread(UpdateUserInfoRequestSuccessEvent event) {
        // EventBus calls this on the main thread, following its onEventMainThread naming rule,
        // once the user-info request started in updateAllUserInfo succeeds. That makes it safe to
        // touch the views here.
        uadatebabyInfo();
    }

    /**
     * Copies the baby fields that User holds into the header views. It is run both on every
     * refresh and again when fresher user info arrives through the event.
     */
    private void uadatebabyInfo() {
        babyNameTv.setText("宝宝：" + User.getBabyNick(getActivity()));
        babyGenderTv.setText(User.getBabySex(getActivity()));
        babyAgeTv.setText(User.getBabyAge(context, false));

        // 获取宝宝头像
        User.updateBabyPortrait(getActivity(), headIv, false);
    }

    /**
     * Hook for the host to recount downloads. The null check skips the call before onCreateView
     * has bound nativeTextView and created the download DAO.
     */
    public void refresh() {
        if (view != null) {
            updateDownloadCount();
        }
    }

    /**
     * The download badge is refreshed first in both states. After that, only the logged-in branch
     * touches the network: it fires the user-info request, whose answer returns through
     * onEventMainThread, and the favourite-list request.
     */
    private void updateAllUserInfo() {
        updateDownloadCount();

        if (User.isLogined(getActivity())) {
            notLoginView.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);

            // 设置用户昵称
            userNickTextView.setText(User.getUserRole(getActivity()) + "：" + User.getUserNick(getActivity()));
            uadatebabyInfo();

            // 请求用户信息
            RequestHelper.requestUpdateUserInfo(getActivity(), true, handler);

            // 请求收藏列表
            if (Utils.isNetworkAvailable(getActivity())) {
                // Only this first call shows the loading dialog; retries after a failure pass
                // false.
                requestCollectionList(true);
            } else {
                // With no network the favourite badge is hidden rather than left showing an old
                // number.
                collectionTextView.setVisibility(View.GONE);
            }
        } else {
            notLoginView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.GONE);

            // 从本地获取收藏歌曲数量
            int collectionNum = musicCollectionDao.getCount();
            // Logged out, the count comes from the local collection table. For example, three
            // saved songs show "3", while zero hides the badge.
            if (collectionNum > 0) {
                collectionTextView.setVisibility(View.VISIBLE);
                collectionTextView.setText(String.valueOf(collectionNum));
            } else {
                collectionTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新下载过的歌曲数量
     */
    private void updateDownloadCount() {
        // Same badge rule for downloads: a positive count is shown as text, otherwise the badge is
        // hidden.
        int downloadNum = musicDownloadDao.getDownloadedCount();
        if (downloadNum > 0) {
            nativeTextView.setVisibility(View.VISIBLE);
            nativeTextView.setText(String.valueOf(downloadNum));
        } else {
            nativeTextView.setVisibility(View.GONE);
        }
    }

    protected void initWidget(View view) {
        // Registered once per view creation; onDestroy undoes it.
        EventBus.getDefault().register(this);

        musicCollectionDao = new MusicCollectionDao();
        musicDownloadDao = new MusicDownloadDao();
        collectionList = new ArrayList<>();

        // 头像相关
        headIv = (RoundedImageView) view.findViewById(R.id.headIv);
        headIv.setOnClickListener(this);

        babyNameTv = (TextView) view.findViewById(R.id.babyNameTv);// 宝宝名字
        babyGenderTv = (TextView) view.findViewById(R.id.baby_sex);

        userNickTextView = (TextView) view.findViewById(R.id.userNickTv);// 用户昵称
        babyAgeTv = (TextView) view.findViewById(R.id.babyAgeTv); // 宝宝年龄

        LinearLayout editLy = (LinearLayout) view.findViewById(R.id.editLy);
        editLy.setOnClickListener(this);

        //未登录状态
        notLoginView = view.findViewById(R.id.include_not_login);
        notLoginView.setOnClickListener(this);

        //已登录状态
        this.loginView = view.findViewById(R.id.include_login);
        notLoginTv = (TextView) view.findViewById(R.id.notLoginTv);
        notLoginTv.setOnClickListener(this);

        //已登录
        View loginView = view.findViewById(R.id.include_login);
        loginView.setOnClickListener(this);

        RelativeLayout collectionRelativeLayout = (RelativeLayout) view.findViewById(R.id.collection_rl);
        collectionRelativeLayout.setOnClickListener(this);

        RelativeLayout nativeRelativeLayout = (RelativeLayout) view.findViewById(R.id.native_rl);
        nativeRelativeLayout.setOnClickListener(this);

        RelativeLayout historyRelativeLayout = (RelativeLayout) view.findViewById(R.id.history_rl);
        historyRelativeLayout.setOnClickListener(this);

        RelativeLayout settingRelativeLayout = (RelativeLayout) view.findViewById(R.id.setting_rl);
        settingRelativeLayout.setOnClickListener(this);

        collectionTextView = (TextView) view.findViewById(R.id.collection_num_tv);
        nativeTextView = (TextView) view.findViewById(R.id.native_num_tv);
        historyTextView = (TextView) view.findViewById(R.id.history_num_tv);

        // Reads a channel string from the application's manifest metadata. If the package lookup
        // fails, the error is only logged and channel stays null.
        ApplicationInfo appInfo = null;
        try {
            appInfo = getActivity().getPackageManager()
                    .getApplicationInfo(getActivity().getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 修改用户头像
     */
    private void postUserPortrait() {

        // Uploads the file at the avatar path, which the crop screen has just written, under the
        // form field "file".
        showLoading();
        File file = new File(User.getUserAvatarPath(getActivity()));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("file", file);

        HttpRequest.post(getActivity(), ServiceUrls.getAccountUrl(context), "/currentaccount/portrait/", params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Trace.e("tester", responseString);
                        hideLoading();
                        showToast("修改失败!" + statusCode);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Utils.hideKeyboard(getActivity());
                        hideLoading();
                        showToast("修改成功!" + statusCode);

                        // Reloads the portrait into headIv only after the server accepted the
                        // upload.
                        User.updateBabyPortrait(getActivity(), headIv, false);
                    }
                });
    }

    /**
     * Handles no messages. The fragment uses it only as the target for the delayed retry and as
     * the handler passed to RequestHelper.requestUpdateUserInfo.
     */
    static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

        }
    }

    /**
     * Created with no Looper argument, so it is tied to the Looper of the thread that constructs
     * the fragment, and posted retries run there.
     */
    MyHandler handler = new MyHandler();

    /**
     * 请求收藏列表
     */
    private void requestCollectionList(final boolean isShowLoading) {
        if (isShowLoading) {
            showLoading();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("limit", "0");
        // IgnoreCache makes the badge reflect the server's current list instead of a cached reply.
        HttpRequest.get(getActivity(), "/favouriteaudios/", params,
                HttpRequest.RequestCachePolicy.IgnoreCache, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        collectionTextView.setVisibility(View.GONE);
                        if (isShowLoading) {
                            hideLoading();
                        }

                        // 2秒后重试
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                requestCollectionList(false);
                            }
                        }, 2000L);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Utils.hideKeyboard(getActivity());
                        if (isShowLoading) {
                            hideLoading();
                        }
                        Result<Song> result = Analytical.parseResult(responseString, Song.class);
                        // Kept in the field because onClick hands this list to
                        // CollectionListActivity. The badge shows its size, for example 12 songs
                        // show "12".
                        collectionList = result.list;
                        if (Utils.isListNull(collectionList)) {
                            collectionTextView.setVisibility(View.GONE);
                        } else {
                            collectionTextView.setVisibility(View.VISIBLE);
                            collectionTextView.setText(String.valueOf(collectionList.size()));
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headIv:
                // The listener maps button index 0 to the camera and every other index to the
                // gallery.
                ActionSheet.createBuilder(getActivity(), getFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("拍照", "从相册选择")
                        .setCancelableOnTouchOutside(true)
                        .setListener(actionSheetListener).show();
                break;
            case R.id.editLy:
                showActivity(getActivity(), BabyInfoUpdateActivity.class);
                break;
            case R.id.notLoginTv:
                Bundle bundleToLogin = new Bundle();
                // The extra is passed to LoginActivity as-is.
                bundleToLogin.putString("onTralState", "gone");
                showActivity(getActivity(), LoginActivity.class, bundleToLogin);
                break;
            case R.id.collection_rl:
                if (User.isLogined(getActivity())) {
                    Bundle bundle = new Bundle();
                    // Logged-in users get the list last fetched from the server, which is an empty
                    // ArrayList before the first reply. Logged-out users open the same screen with
                    // no extras.
                    bundle.putSerializable("songs", (Serializable) collectionList);
                    showActivity(getActivity(), CollectionListActivity.class, bundle);

                } else {
                    showActivity(getActivity(), CollectionListActivity.class);
                }
                break;
            case R.id.native_rl:
                showActivity(getActivity(), DownloadListActivity.class);
                break;
            case R.id.history_rl:
                showActivity(getActivity(), ListenHistoryListActivity.class);
                break;
            case R.id.setting_rl:
                showActivity(getActivity(), SettingsActivity.class);
                break;
            default:
                break;
        }
    }

    // 头像相关 start =====================================================

    private ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            // The camera writes the full image straight to the avatar path through EXTRA_OUTPUT,
            // so the TAKE_PHOTO result reads that path rather than the returned intent.
            if (index == 0) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(User.getUserAvatarPath(context))));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivityForResult(intent, TAKE_PHOTO);
            } else {
                // The gallery returns the chosen image as a content Uri in the result intent's
                // data.
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }
        }

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

        }
    };

    private void startCropImageActivity(String imagePath, String savePath) {
        Bundle bundle = new Bundle();
        bundle.putString("image_file_path", imagePath);
        bundle.putString("image_save_path", savePath);
        showActivityForResult(getActivity(), ClipPictureActivity.class, bundle, CROP_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results end the portrait flow here; no upload happens.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    String path = User.getUserAvatarPath(context);
                    // Source and destination are the same file, so the crop overwrites the
                    // captured photo in place.
                    startCropImageActivity(path, path);
                    break;

                case RESULT_LOAD_IMAGE:
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        // Resolves the content Uri to a file path. The crop then writes to the
                        // avatar path, leaving the gallery image unchanged.
                        String picturePath = FileUtils.getPickImagePath(context, selectedImage);
                        startCropImageActivity(picturePath, User.getUserAvatarPath(context));

                    }
                    break;

                case CROP_IMAGE:
                    // Reaching here means the crop saved the avatar file, so it can be uploaded.
                    postUserPortrait();

                    break;

                default:
                    break;
            }
        }
    }

    // 头像相关 end =====================================================
    private void toMarket() {

        // Builds a map from package name to activity class name for every installed app that can
        // open the store details URI. Both the map and the intent are kept in fields.
        marketMap = new HashMap<String, String>();
        Uri uri = Uri.parse("market://details?id=" + mPackage);
        intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo info : infos) {
            marketMap.put(info.activityInfo.packageName, info.activityInfo.name);
        }
    }


}
