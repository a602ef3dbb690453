/*
 * Drives the home screen: it inflates the layout and fills two banner carousels, a row of program
 * category views, and lists of recommended scenes, albums, audios and Ximalaya albums. Banners and
 * programs arrive through BannerServer and ProgramServer callbacks, which refill the fragment's
 * lists and rebuild the matching views. Scenes, albums, audios and Ximalaya albums are requested
 * through RequestHelper. When an EventBus success event arrives, the fragment reads the JSON
 * cached in TCache under a fixed key, parses it, refills the list and notifies the adapter. Each
 * list object is handed to its adapter once and afterwards is only cleared and refilled, never
 * reassigned. Event delivery runs from registration in onCreateView to unregistration in
 * onDestroy, which also drops pending handler messages.
 */
package cn.bramevan.bramevan.ui.fragment.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solvinex.DensityUtils;
import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.BaseHomeRecycleViewAdapter;
import cn.bramevan.bramevan.adapter.HomeAlbumRecyclerViewAdapter;
import cn.bramevan.bramevan.adapter.HomeAudioRecyclerViewAdapter;
import cn.bramevan.bramevan.adapter.HomeSceneRecyclerViewAdapter;
import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.global.ViewJumpRouter;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.ProgramServer;
import cn.bramevan.bramevan.network.deprecated.BannerServer;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.enums.HttpError;
import cn.bramevan.bramevan.network.interfaces.IRequestSceneAuidosCallback;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.BannerModel;
import cn.bramevan.bramevan.network.response.dto.ProgramModel;
import cn.bramevan.bramevan.network.response.dto.SceneModel;
import cn.bramevan.bramevan.network.response.dto.analysis.NewResponseModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.network.ximalaya.entities.XimalayaAlbum;
import cn.bramevan.bramevan.network.ximalaya.ui.XimalayaAlbumActivity;
import cn.bramevan.bramevan.network.ximalaya.ui.XimalayaSongInAlbumsActivity;
import cn.bramevan.bramevan.transaction.event.BannerReloadEvent;
import cn.bramevan.bramevan.transaction.event.BannerSuccessEvent;
import cn.bramevan.bramevan.transaction.event.HasNetworkEvent;
import cn.bramevan.bramevan.transaction.event.ProgramReloadEvent;
import cn.bramevan.bramevan.transaction.event.RequestScenesFailureEvent;
import cn.bramevan.bramevan.transaction.event.RequestXimalayaFailureEvent;
import cn.bramevan.bramevan.transaction.event.RequestXimalayaSuccessEvent;
import cn.bramevan.bramevan.transaction.event.SecondBannerSuccessEvent;
import cn.bramevan.bramevan.transaction.event.SuggestAlbumSuccessEvent;
import cn.bramevan.bramevan.transaction.event.SuggestAudioSuccessEvent;
import cn.bramevan.bramevan.transaction.event.SuggestScenesSuccessEvent;
import cn.bramevan.bramevan.transaction.event.UpdateHomeDataEvent;
import cn.bramevan.bramevan.ui.activities.category.CategoryActivity;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.common.SearchActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.activities.scene.SceneActivity;
import cn.bramevan.bramevan.ui.view.BannerHelper;
import cn.bramevan.bramevan.ui.view.CategoryView;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.Constants;
import cn.bramevan.bramevan.util.SchemeDataHelper;
import cn.bramevan.bramevan.util.SplashScreenHelper;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.BabyBirthdayUtil;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.quavanex.utils.JsonKitty;
import com.zhy.android.percent.support.PercentFrameLayout;
import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the search box, the all-scenes link and the
 * all-Ximalaya-albums link, and as the CategoryView listener for the program icons built in
 * setProgramUI.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, CategoryView.OnItemClickListener {
    //私有变量
    private final int searchAndMiniPlayerMarginTop = 25;
    /**
     * Message code sent once, 1000 ms after the view is created, to run splash or scheme handling.
     */
    private static final int SCHEME_SHOW_WEBACTIVITY = 2;
    /**
     * Message code posted by the UpdateHomeDataEvent handler to reload banners and re-request the
     * suggestion data.
     */
    private static final int UPDATE_HOME_DATE = 3;

    //自定义变量
    private List<BannerModel> firstBannerModels = new ArrayList<>();
    /**
     * Filled by the ProgramServer callback and read by setProgramUI to build one CategoryView per
     * entry.
     */
    private List<ProgramModel> programModels = new ArrayList<>();
    /**
     * Backing list of the scene adapter; refilled by initSuggestScenes and indexed by position on
     * item click.
     */
    private List<SceneModel> sceneModels = new ArrayList<>();
    /**
     * Filled by the "twoLevelVod" banner callback and shown by initSecondBanners.
     */
    private List<BannerModel> secondBannerModels = new ArrayList<>();
    /**
     * Backing list of the recommended album adapter, refilled from the "home_album_data" cache
     * entry.
     */
    private List<AlbumModel> albumModels = new ArrayList<>();
    /**
     * Backing list of the recommended audio adapter, refilled from the "home_audio_data" cache
     * entry.
     */
    private List<AudioModel> audioModels = new ArrayList<>();
    /**
     * Backing list of the Ximalaya album adapter; initXimalaya fills it with XimalayaAlbum
     * objects, which therefore must be AlbumModel subtypes.
     */
    private List<AlbumModel> himalayanAlbumModels = new ArrayList<>();

    //其他变量
    private View parentView;
    private ConvenientBanner convenientBanner;
    private LinearLayout categoryChildLy;
    private CustomTextView babyNick;
    private CustomTextView babyAge;
    private boolean isRefresh = true;
    private RecyclerView categoryRecycleView;
    private HomeSceneRecyclerViewAdapter homeSceneRecyclerViewAdapter;
    private RecyclerView albumRecyclerView;
    private RecyclerView audioRecyclerView;
    private HomeAudioRecyclerViewAdapter homeAudioRecyclerViewAdapter;
    private HomeAlbumRecyclerViewAdapter homeAlbumRecyclerViewAdapter;
    private BannerHelper firstBannerHelper;
    private ImageView firstDefaultImage;
    private BannerHelper secondBannerHelper;
    private ImageView secondDefaultImage;
    private PercentFrameLayout firstBannerLayout;
    private PercentFrameLayout secondBannerLayout;
    private ConvenientBanner secondConvenientBanner;
    private TextView allSceneTv;

    /**
     * Container of the Ximalaya section; its "all albums" link opens XimalayaAlbumActivity.
     */
    private PercentLinearLayout mXimalayaLayout;
    private TextView mXimalayaAllAlbumTv;//喜马拉雅 全部专辑
    private RecyclerView himalayanAlbumsRecycleView;
    private HomeAlbumRecyclerViewAdapter himalayanAlbumsRecycleViewAdapter;


    //接口实例
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both cases only start work: splash or scheme routing for the first, and new requests
            // whose results come back later as EventBus events for the second.
            switch (msg.what) {
                case SCHEME_SHOW_WEBACTIVITY:
                    // Scheme data is handled only when the splash helper reports it did not handle
                    // splash data, so at most one of the two runs per message.
                    if (!SplashScreenHelper.getInstance(getActivity()).handleSplashData(getActivity())) {
                        SchemeDataHelper.handleSchemeData(getActivity());
                    }
                    break;
                case UPDATE_HOME_DATE:
                    // Audio is re-requested here as well, unlike onResume, which re-requests only
                    // scenes and albums.
                    loadBannerData();
                    RequestHelper.requestSuggestScenes(getActivity());
                    RequestHelper.requestSuggestAlbum(getActivity());
                    RequestHelper.requestSuggestAudio(getActivity());
                    break;
            }
        }
    };
    /**
     * Holds the last cached scene JSON string passed to initSuggestScenes, so a
     * SuggestScenesSuccessEvent can skip re-parsing identical data.
     */
    private String sceneStr;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_home, container, false);
        // Widgets and adapters must exist before the loaders below run, since their callbacks and
        // the cache readers notify those adapters and touch those views.
        initWidget();
        // The check avoids registering the same subscriber twice if the view is recreated while
        // the fragment instance is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showLoading();
        loadBannerData();
        loadProgramData();
        // These three draw whatever is already cached in TCache right away; fresh data replaces it
        // when the matching success event arrives.
        initSuggestScenes();
        initSuggestAlbum();
        initSuggestAudio();
        // The result is reported through RequestXimalayaSuccessEvent or
        // RequestXimalayaFailureEvent, and both handlers dismiss the loading state.
        RequestHelper.requestXimalayaAlbumIds(context);
        //发送广告展示消息
        handler.sendEmptyMessageDelayed(SCHEME_SHOW_WEBACTIVITY, 1000);
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Places the mini player with a top margin of 25.
        showMiniPlayer(parentView, searchAndMiniPlayerMarginTop);
        // Re-read on each resume so that a changed primary baby is shown; with no primary baby
        // both labels are cleared to empty text.
        BabyModel primaryBaby = UserManager.getInstance().findPrimaryBaby();
        if (primaryBaby != null) {
            babyNick.setText(primaryBaby.getNickname());
            babyAge.setText(BabyBirthdayUtil.getBabyAge(primaryBaby));
        } else {
            babyNick.setText("");
            babyAge.setText("");
        }

        // Refreshes scene and album suggestions each time the fragment resumes; results come back
        // through the success events.
        RequestHelper.requestSuggestScenes(context);
        RequestHelper.requestSuggestAlbum(context);
        //自动滚动
        convenientBanner.startTurning(5000);
        secondConvenientBanner.startTurning(5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        convenientBanner.stopTurning();
        secondConvenientBanner.stopTurning();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Passing null removes every pending message, including a SCHEME_SHOW_WEBACTIVITY still
        // waiting out its one-second delay.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes scene and album suggestions whenever the fragment becomes visible to the user,
        // for example when paging within a ViewPager.
        if (isVisibleToUser) {
            RequestHelper.requestSuggestScenes(context);
            RequestHelper.requestSuggestAlbum(context);
        }
    }

    /**
     * 加载Banner数据
     */
    private void loadBannerData() {
        // Issues two independent banner requests, "vod" for the top carousel and "twoLevelVod" for
        // the second. Each success callback replaces its list in place and rebuilds only its own
        // carousel. No failure callback is given here.
        BannerServer.BannerCallBack firstBannerCB = new BannerServer.BannerCallBack() {
            @Override
            public void success(List<BannerModel> banners) {
                firstBannerModels.clear();
                firstBannerModels.addAll(banners);
                initBanners();
            }
        };
        BannerServer.getBannerData(getActivity(), "vod", firstBannerCB);

        BannerServer.BannerCallBack secondBannerCB = new BannerServer.BannerCallBack() {
            @Override
            public void success(List<BannerModel> banners) {
                secondBannerModels.clear();
                secondBannerModels.addAll(banners);
                initSecondBanners();
            }
        };
        BannerServer.getBannerData(getActivity(), "twoLevelVod", secondBannerCB);
    }

    protected void initWidget() {
        // Both banners come from the same layout include, so each init method looks up
        // convenientBanner and defaultImage inside its own container to get distinct views.
        initConvenientBanner();
        initSecondConvenientBanner();
        mXimalayaAllAlbumTv = (TextView) parentView.findViewById(R.id.ximalaya_all_album);
        mXimalayaLayout = (PercentLinearLayout) parentView.findViewById(R.id.ximalaya_lv);
        mXimalayaAllAlbumTv.setOnClickListener(this);
        allSceneTv = (TextView) parentView.findViewById(R.id.allSceneTv);
        allSceneTv.setOnClickListener(this);
        convenientBanner = (ConvenientBanner) parentView.findViewById(R.id.convenientBanner);
        categoryChildLy = (LinearLayout) parentView.findViewById(R.id.categoryChildLy);
        View view = parentView.findViewById(R.id.homeTitleBar);
        babyNick = (CustomTextView) view.findViewById(R.id.tv_baby_nick);
        babyAge = (CustomTextView) view.findViewById(R.id.tv_baby_age);
        LinearLayout babyLayout = (LinearLayout) view.findViewById(R.id.babyLayout);
        babyLayout.setVisibility(View.VISIBLE);
        LinearLayout searchView = (LinearLayout) view.findViewById(R.id.searchView);
        ImageView searchIv = (ImageView) view.findViewById(R.id.searchIv);
        // The search icon is a 27 dp square. setMargins takes pixels, so its 25 px top margin does
        // not scale with density.
        int len = DensityUtils.dip2px(AppApplication.getInstance(), 27.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(len, len);
        layoutParams.setMargins(0, 25, 0, 0);
        searchIv.setLayoutParams(layoutParams);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnClickListener(this);

        // The adapters are built here over the still-empty field lists; later refills show up once
        // each adapter is notified.
        setUpCategoryRecycleView();
        setUpAlbumRecyclerView();
        setUpAudioRecyclerView();
        setUpHimalayanAlbumsRecycleView();
    }

    private void setUpHimalayanAlbumsRecycleView() {
        himalayanAlbumsRecycleView = (RecyclerView) parentView.findViewById(R.id.himalayanAlbumsRecycleView);
        himalayanAlbumsRecycleViewAdapter = new HomeAlbumRecyclerViewAdapter(getActivity(), himalayanAlbumModels);
        himalayanAlbumsRecycleViewAdapter.setOnItemClickLitener(new BaseHomeRecycleViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(BaseHomeRecycleViewAdapter adapter, int position) {
                // The clicked album is passed whole as a Serializable under "album" for
                // XimalayaSongInAlbumsActivity.
                AlbumModel album = himalayanAlbumModels.get(position);
                StatisticsHelper.onClickEvent(6, album.getId(), 20);
                Bundle bundle = new Bundle();
                bundle.putSerializable("album", album);
                showActivity(getActivity(), XimalayaSongInAlbumsActivity.class, bundle);

            }
        });
        himalayanAlbumsRecycleView.setAdapter(himalayanAlbumsRecycleViewAdapter);
    }

    /**
     * 设置场景UI
     */
    private void setUpCategoryRecycleView() {
        categoryRecycleView = (RecyclerView) parentView.findViewById(R.id.categoryRecycleView);

        homeSceneRecyclerViewAdapter = new HomeSceneRecyclerViewAdapter(getActivity(), sceneModels);
        homeSceneRecyclerViewAdapter.setOnItemClickLitener(new BaseHomeRecycleViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(BaseHomeRecycleViewAdapter adapter, int position) {
                // The scene request is sent only when Utils.isNotDoubleClick() returns true.
                if (Utils.isNotDoubleClick()) {
                    // The scene's audio list is fetched only on click, and the player starts once
                    // the request callback returns.
                    SceneModel scene = sceneModels.get(position);
                    StatisticsHelper.event(context, "scene_click", "场景", scene.getTitle());
                    StatisticsHelper.event(context, "scene_" + scene.getId());
                    StatisticsHelper.onClickEvent(2, scene.getId(), 11);
                    RequestHelper.requestAudiosBySceneId(context, scene, new IRequestSceneAuidosCallback() {
                        @Override
                        public void requestSceneSuccess(SceneModel sceneModel, List<AudioModel> audios) {
                            hideLoading();
                            // The fetched audios become a scene-sourced play list that carries the
                            // SceneModel along, and the music player opens with it.
                            PlayListDataConfiguration config =
                                    new PlayListDataConfiguration.Builder()
                                            .setAudios(audios)
                                            .setUBPlaySource(AbstractPlayList.UBPlaySource.SCENE)
                                            .setSceneModel(sceneModel)
                                            .build();
                            RouterMusicPlayerActivityHelper.startMusicPlayerActivity(getActivity(), config);
                        }

                        @Override
                        public void requestSceneFailure(int code, String message) {
                            hideLoading();
                            // Only the no-network error code shows a toast; any other failure just
                            // dismisses the loading state.
                            if (code == HttpError.ERROR_NO_NETWORK.getErrorCode()) {
                                UBToast.show("呜~网络失联中!");
                            }
                        }
                    });
                }
            }
        });
        categoryRecycleView.setAdapter(homeSceneRecyclerViewAdapter);
    }

    /**
     * 设置音频UI
     */
    private void setUpAudioRecyclerView() {
        audioRecyclerView = (RecyclerView) parentView.findViewById(R.id.audioRecycleView);
        homeAudioRecyclerViewAdapter = new HomeAudioRecyclerViewAdapter(getActivity(), audioModels);
        homeAudioRecyclerViewAdapter.setOnItemClickLitener(new BaseHomeRecycleViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(BaseHomeRecycleViewAdapter adapter, int position) {
                // An extra statistics event is sent only for audios with a non-empty bgUrl, before
                // the usual click event.
                if (!TextUtils.isEmpty(audioModels.get(position).bgUrl))
                    StatisticsHelper.onClickEvent(13, audioModels.get(position).getId(), 0);
                StatisticsHelper.onClickEvent(1, audioModels.get(position).getId(), 12);
                StatisticsHelper.event(context, "recom_audio_click", "推荐音频", audioModels.get(position).getTitle());
                StatisticsHelper.event(context, "audio_" + audioModels.get(position).getId());
                // The clicked audio becomes a single-item play list in CYCLE mode, so the player
                // repeats just that track.
                List<AudioModel> songs = new ArrayList<>();
                songs.add(audioModels.get(position));
                PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                        .setAudios(songs)
                        .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                        .setUBPlaySource(AbstractPlayList.UBPlaySource.AUDIO_RECOM)
                        .build();
                RouterMusicPlayerActivityHelper.startMusicPlayerActivity(getActivity(), config);
            }
        });
        audioRecyclerView.setAdapter(homeAudioRecyclerViewAdapter);
    }

    //设置相册UI
    private void setUpAlbumRecyclerView() {
        albumRecyclerView = (RecyclerView) parentView.findViewById(R.id.albumRecyclerView);
        homeAlbumRecyclerViewAdapter = new HomeAlbumRecyclerViewAdapter(getActivity(), albumModels);
        homeAlbumRecyclerViewAdapter.setOnItemClickLitener(new BaseHomeRecycleViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(BaseHomeRecycleViewAdapter adapter, int position) {
                // Positions past the end of the list are ignored, since the list may have been
                // cleared and refilled after the item was drawn.
                if (position <= albumModels.size() - 1) {
                    AlbumModel album = albumModels.get(position);
                    StatisticsHelper.onClickEvent(3, album.getId(), 10);
                    StatisticsHelper.event(context, "recom_album_click", "推荐专辑", album.getTitle());
                    StatisticsHelper.event(context, "album_" + album.getId());
                    Bundle bundle = new Bundle();
                    // The album id goes to PayAlbumActivity as a string. "ispay" is "pay" when
                    // buyStatus is non-empty and "free" otherwise.
                    bundle.putString("albumid", "" + album.getId());
                    if (!TextUtils.isEmpty(album.getBuyStatus())) {
                        bundle.putString("ispay", "pay");
                    } else {
                        bundle.putString("ispay", "free");
                    }
                    showActivity(getActivity(), PayAlbumActivity.class, bundle);
                }
            }
        });
        albumRecyclerView.setAdapter(homeAlbumRecyclerViewAdapter);
    }

    //初始化Banner
    private void initConvenientBanner() {
        firstBannerLayout = (PercentFrameLayout) parentView.findViewById(R.id.firstBanner);
        convenientBanner = (ConvenientBanner) firstBannerLayout.findViewById(R.id.convenientBanner);
        firstDefaultImage = (ImageView) firstBannerLayout.findViewById(R.id.defaultImage);
    }

    //初始化secondBanner
    private void initSecondConvenientBanner() {
        // Resolves the second carousel and its placeholder image inside banner_second_layout,
        // which uses the same child ids as the first banner.
        secondBannerLayout = (PercentFrameLayout) parentView.findViewById(R.id.banner_second_layout);
        secondConvenientBanner = (ConvenientBanner) secondBannerLayout.findViewById(R.id.convenientBanner);
        secondDefaultImage = (ImageView) secondBannerLayout.findViewById(R.id.defaultImage);
    }

    public void onEventMainThread(BannerSuccessEvent event) {
        // A banner success event triggers a full reload of both banner lists rather than reading
        // the event's contents.
        loadBannerData();
    }

    public void onEventMainThread(ProgramReloadEvent event) {
        loadProgramData();
    }

    public void onEventMainThread(RequestScenesFailureEvent event) {
        hideLoading();
    }

    public void onEventMainThread(RequestXimalayaFailureEvent event) {
        hideLoading();
    }

    /**
     * Once the network is back, every section is requested again so that any data that failed
     * while offline is fetched.
     */
    public void onEventMainThread(HasNetworkEvent event) {
        loadBannerData();
        loadProgramData();
        RequestHelper.requestSuggestScenes(context);
        RequestHelper.requestXimalayaAlbumIds(context);
        RequestHelper.requestSuggestAlbum(context);
        RequestHelper.requestSuggestAudio(context);
    }

    public void onEventMainThread(UpdateHomeDataEvent event) {
        // The reload goes through the handler, so it runs on the handler's thread as a queued
        // message instead of inside the event callback.
        handler.sendEmptyMessage(UPDATE_HOME_DATE);
    }


    public void onEventMainThread(SuggestScenesSuccessEvent event) {
        hideLoading();
        // The cache is re-parsed only if it holds data and nothing has been parsed yet or the
        // string differs from sceneStr. For example, with sceneStr null and a non-empty cache it
        // parses; a second event with the same cached string is skipped.
        String jsonStr = TCache.getInstance().get("home_scene_data");
        if (TextUtils.isEmpty(sceneStr) && !TextUtils.isEmpty(jsonStr)) {
            initSuggestScenes();
        } else if (!TextUtils.isEmpty(sceneStr) && !TextUtils.isEmpty(jsonStr)
                && !sceneStr.equals(TCache.getInstance().get("home_scene_data"))) {
            initSuggestScenes();
        }
    }

    public void onEventMainThread(RequestXimalayaSuccessEvent event) {
        hideLoading();
        initXimalaya();
    }

    public void onEventMainThread(SuggestAlbumSuccessEvent event) {
        // Reads the freshly cached album JSON and refills the album list.
        initSuggestAlbum();
    }

    public void onEventMainThread(BannerReloadEvent event) {
        loadBannerData();
    }

    public void onEventMainThread(SuggestAudioSuccessEvent event) {
        initSuggestAudio();
    }

    public void onEventMainThread(SecondBannerSuccessEvent event) {
        // Redraws the second carousel from its current list without requesting new data.
        initSecondBanners();
    }

    //设置系列专辑
    @SuppressLint("LongLogTag")
    private void setProgramUI() {
        // Rebuilds the row from scratch each time programs arrive, so repeated callbacks do not
        // add duplicate icons.
        categoryChildLy.removeAllViews();

        // Icon size is scaled from a 1080x1920 design size with integer division. For example, a
        // 720x1280 screen gives w = 720*206/1080 = 137 and h = 1280*156/1920 = 104.
        int w = Constants.SCREENW * 206 / 1080;
        int h = Constants.SCREENH * 156 / 1920;
        for (int i = 0; i < programModels.size(); i++) {
            ProgramModel programModel = programModels.get(i);
            CategoryView categoryView = new CategoryView(getActivity());
            categoryView.setIconWidth(w, h);
            // The view id is the index in programModels.
            categoryView.setId(i);
            categoryView.setText(programModel.getTitle());
            categoryView.setData(programModel);

            // Programs that are not default load their background from a URL; default programs use
            // a local resource background.
            if (programModel != null && programModel.isDefaultProgram() == false) {
                categoryView.setBackgroundByUrl();
            } else {
                categoryView.setBackgroundById();
            }

            categoryView.setOnItemClickListener(this);
            categoryChildLy.addView(categoryView);
        }
    }

    /**
     * Banner点击统计
     *
     * @param banner
     */
    private void enterBanner(BannerModel banner, String key) {
        // Builds the statistics attributes for a banner click; the title is added only when
        // present, and the key tells the first banner from the second.
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("位置", "分类点播");
        attrs.put("图片", banner.getImgUrl());
        if (banner.getTitle() != null) {
            attrs.put("标题", banner.getTitle());
        }
        StatisticsHelper.event(context, key, attrs);
    }

    private void initBanners() {
        // A non-empty list hides the placeholder image and shows the carousel; with a single
        // banner the carousel does not loop. For example, one banner gives isCanLoop false and
        // three give true.
        if (null != firstBannerModels && firstBannerModels.size() > 0) {
            firstDefaultImage.setVisibility(View.GONE);
            convenientBanner.setVisibility(View.VISIBLE);
            final BaseActivity activity = (BaseActivity) getActivity();
            boolean isCanLoop;
            if (firstBannerModels.size() > 1) {
                isCanLoop = true;
            } else {
                isCanLoop = false;
            }
            // The helper is created on the first load and updated on later loads. Each click
            // listener reads the list at click time, so it always maps the position into the
            // current contents.
            if (firstBannerHelper == null) {
                firstBannerHelper = new BannerHelper(getActivity(), firstBannerLayout, convenientBanner, firstBannerModels, false,
                        isCanLoop, new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        final BannerModel banner = firstBannerModels.get(position);
                        ViewJumpRouter.jump(activity, banner);
                        enterBanner(banner, "first_banner_click");
                    }
                });
            } else {
                //更新广告
                firstBannerHelper.updateBanner(getActivity(), firstBannerLayout, convenientBanner, firstBannerModels, false,
                        isCanLoop, new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        final BannerModel banner = firstBannerModels.get(position);
                        ViewJumpRouter.jump(activity, banner);
                        enterBanner(banner, "first_banner_click");
                    }
                });
            }
        } else {
            // An empty list shows the placeholder image in place of the carousel.
            firstDefaultImage.setVisibility(View.VISIBLE);
            convenientBanner.setVisibility(View.GONE);
        }
    }

    private void initSecondBanners() {
        // An empty list shows the placeholder; otherwise this mirrors initBanners except that it
        // passes true where the first banner passes false.
        if (secondBannerModels.isEmpty()) {
            secondConvenientBanner.setVisibility(View.GONE);
            secondDefaultImage.setVisibility(View.VISIBLE);
        } else if (null != secondBannerModels && secondBannerModels.size() > 0) {
            secondConvenientBanner.setVisibility(View.VISIBLE);
            secondDefaultImage.setVisibility(View.GONE);
            final BaseActivity activity = (BaseActivity) getActivity();
            boolean isCanLoop = false;
            if (secondBannerModels.size() > 1) {
                isCanLoop = true;
            } else {
                isCanLoop = false;
            }
            if (secondBannerHelper == null) {
                secondBannerHelper = new BannerHelper(getActivity(), secondBannerLayout, secondConvenientBanner, secondBannerModels, true,
                        isCanLoop, new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        final BannerModel banner = secondBannerModels.get(position);
                        ViewJumpRouter.jump(activity, banner);
                        enterBanner(banner, "second_banner_click");
                    }
                });
            } else {
                //更新广告
                secondBannerHelper.updateBanner(getActivity(), secondBannerLayout, secondConvenientBanner, secondBannerModels, true,
                        isCanLoop, new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        final BannerModel banner = secondBannerModels.get(position);
                        ViewJumpRouter.jump(activity, banner);
                        enterBanner(banner, "second_banner_click");
                    }
                });
            }
        } else {
            secondConvenientBanner.setVisibility(View.GONE);
            secondDefaultImage.setVisibility(View.VISIBLE);
        }
    }

    //初始化推荐的场景数据
    private void initSuggestScenes() {
        // sceneStr is set before parsing, so a string that fails to parse is not tried again by
        // the success event until the cached string changes.
        String json = TCache.getInstance().get("home_scene_data");
        if (!TextUtils.isEmpty(json)) {
            sceneStr = json;
            ResponseModel<List<SceneModel>> responseModel = JsonKitty.fromJson(json, new TypeReference<ResponseModel<List<SceneModel>>>() {
            });
            // The scene list is replaced only when the cached envelope parses and carries an
            // entity; otherwise the previous scenes stay on screen.
            if (null != responseModel && responseModel.getEntity() != null) {
                sceneModels.clear();
                sceneModels.addAll(responseModel.getEntity());
                homeSceneRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initXimalaya() {
        String json = TCache.getInstance().get("home_ximalaya_data");
        // With nothing cached, the adapter is only notified and the current Ximalaya albums stay
        // as they are.
        if (TextUtils.isEmpty(json)) {
            himalayanAlbumsRecycleViewAdapter.notifyDataSetChanged();
        } else {
            himalayanAlbumModels.clear();
            // The cache holds a plain JSON array of XimalayaAlbum objects rather than a response
            // envelope, so it is parsed directly with fastjson.
            himalayanAlbumModels.addAll(JSONArray.parseArray(json, XimalayaAlbum.class));
            himalayanAlbumsRecycleViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载系列数据
     */
    private void loadProgramData() {
        ProgramServer.ProgramCallBack callBack = new ProgramServer.ProgramCallBack() {
            @Override
            public void success(List<ProgramModel> programModels) {
                // The callback's parameter hides the field, so the field is reached through
                // HomeFragment.this.
                HomeFragment.this.programModels.clear();
                HomeFragment.this.programModels.addAll(programModels);

                //开始展示系列内容
                setProgramUI();
            }
        };
        ProgramServer.getPrograms(getActivity(), callBack);
    }

    private void initSuggestAudio() {
        String json = TCache.getInstance().get("home_audio_data");
        if (!TextUtils.isEmpty(json)) {
            ResponseModel<List<AudioModel>> responseModel =
                    JsonKitty.fromJson(json, new TypeReference<ResponseModel<List<AudioModel>>>() {});
            // The JSON uses the same ResponseModel envelope as the scene cache, with the audio
            // list as its entity.
            if (null != responseModel && responseModel.getEntity() != null) {
                //说明返回数据正常,否则不去处理,使用上一次缓存的数据或者默认数据
                try {
                    audioModels.clear();
                    audioModels.addAll(responseModel.getEntity());
                    homeAudioRecyclerViewAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A failure while refilling is only printed, and the adapter keeps whatever
                    // the list holds at that point.
                    e.printStackTrace();
                }
            }
        }
    }

    private void initSuggestAlbum() {
        String json = TCache.getInstance().get("home_album_data");
        if (!TextUtils.isEmpty(json)) {
            Trace.d("推荐专辑", "-----------------" + json);
            // Albums use a different envelope, NewResponseModel, whose list sits under
            // getData().getList().
            NewResponseModel<List<AlbumModel>> responseModel =
                    JsonKitty.fromJson(json, new TypeReference<NewResponseModel<List<AlbumModel>>>() {
                    });

            if (null != responseModel) {
                try {
                    // The list is cleared before the check, so an empty or missing list in a
                    // parsed response clears the album section.
                    albumModels.clear();
                    if (responseModel.getData().getList() != null && responseModel.getData().getList().size() > 0)
                        albumModels.addAll(responseModel.getData().getList());
                    homeAlbumRecyclerViewAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchView:
                Bundle bundle = new Bundle();
                // The search screen is opened with type "1".
                bundle.putString("type", "1");
                showActivity(getActivity(), SearchActivity.class, bundle);
                break;
            //所有场景点击
            case R.id.allSceneTv:
                showActivity(getActivity(), SceneActivity.class);
                break;
            case R.id.ximalaya_all_album:
                showActivity(getActivity(), XimalayaAlbumActivity.class);
                break;
        }
    }

    @Override
    public void onCategoryClick(ProgramModel programModel) {
        // Default programs and null are ignored, so only server-provided programs open
        // CategoryActivity, with the model passed under "bean".
        if (programModel != null && programModel.isDefaultProgram() == false) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", programModel);
            showActivity(getActivity(), CategoryActivity.class, bundle);
            StatisticsHelper.event(context, "category_click", "主题", programModel.getTitle());
            StatisticsHelper.event(context, "category_" + programModel.getId());
        }
    }
}
