/*
 * Builds the home screen from JSON strings read out of TCache under fixed keys: two banner
 * carousels, a category strip, a horizontally scrolled scene row, three recommended albums and
 * three recommended audio items. When nothing is stored, built-in placeholders are used instead.
 * RequestHelper calls fetch fresh data, and their success events arrive through EventBus on the
 * main thread; each handler rebuilds only its own section by re-reading the stored string. The
 * flags isOnCategoryClick and isOnSceneClick stay false while placeholders are shown, so taps then
 * fall through to showNoNetworkTips. MyHandler runs delayed work: a check for missing home data, a
 * call to Utils.outsideActivities, and a refresh that fires all five requests.
 */
package cn.bramevan.bramevan.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.bean.Album;
import cn.bramevan.bramevan.bean.Banner;
import cn.bramevan.bramevan.bean.Category;
import cn.bramevan.bramevan.bean.Result;
import cn.bramevan.bramevan.bean.Scene;
import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.dao.UserActDao;
import cn.bramevan.bramevan.network.RequestHelper;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.transaction.event.HasNetworkEvent;
import cn.bramevan.bramevan.transaction.event.HomeDataRequestFailureEvent;
import cn.bramevan.bramevan.transaction.event.HomeDataRequestSuccessEvent;
import cn.bramevan.bramevan.transaction.event.RequestScenesFailureEvent;
import cn.bramevan.bramevan.transaction.event.SecondBannerSuccessEvent;
import cn.bramevan.bramevan.transaction.event.SuggestAlbumSuccessEvent;
import cn.bramevan.bramevan.transaction.event.SuggestAudioSuccessEvent;
import cn.bramevan.bramevan.transaction.event.SuggestScenesSuccessEvent;
import cn.bramevan.bramevan.transaction.event.UpdateHomeDataEvent;
import cn.bramevan.bramevan.ui.activities.category.CategoryListActivity;
import cn.bramevan.bramevan.ui.activities.category.SongInAlbumsActivity;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.scene.SceneActivity;
import cn.bramevan.bramevan.ui.view.BannerHelper;
import cn.bramevan.bramevan.ui.view.CategoryView;
import cn.bramevan.bramevan.ui.view.RatioLayout;
import cn.bramevan.bramevan.ui.view.SceneView;
import cn.bramevan.bramevan.ui.view.dialog.DialogHelper;
import cn.bramevan.bramevan.util.Analytical;
import cn.bramevan.bramevan.util.Constants;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Statistics;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.makeramen.roundedimageview.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, CategoryView.OnItemClickListener, SceneView.OnItemClickListener {

    /**
     * Root view inflated in onCreateView. Every lookup goes through it, so initWidget must run
     * after inflation and before any init method that touches a view field.
     */
    private View parentView;

    // 分类相关UI
    private HorizontalScrollView categoryScroll;

    // 场景相关UI
    private LinearLayout allSceneLy;
    // 专辑相关UI
    private FrameLayout albumLeftFy, albumCenterFy, albumRightFy;//推荐的专辑容器
    /**
     * Made visible once a non-empty album list has been parsed from the stored string.
     */
    private LinearLayout albumLy;
    /**
     * The Left, Center and Right fields stand for slots 0, 1 and 2 of albumList, the same indexes
     * that onClick passes to enterAlbum.
     */
    private LinearLayout albumLeftLy, albumCenterLy, albumRightLy;//推荐的专辑的文字容器
    private RoundedImageView albumLeftIv, albumCenterIv, albumRightIv;//推荐的专辑的图片
    private TextView albumLeftTv, albumCenterTv, albumRightTv;//推荐的专辑的文字

    // 音频相关UI
    private LinearLayout audioLy;
    /**
     * Left, Center and Right map to indexes 0, 1 and 2 of audioList, matching the indexes that
     * onClick passes to enterAudio.
     */
    private LinearLayout audioLeftLy, audioCenterLy, audioRightLy;//推荐的音频容器
    private RoundedImageView audioLeftIv, audioCenterIv, audioRightIv;//推荐的音频的图片
    private TextView audioLeftTv, audioCenterTv, audioRightTv;//推荐的音频的图片文字

    // UI依赖变量
    private LinearLayout categoryLayout;
    /**
     * Created lazily on the first initSuggestScenes call. It is then emptied and re-added to
     * sceneSv on every rebuild, so the same instance is reused.
     */
    private LinearLayout sceneLayout;

    // 数据相关变量
    private List<Category> categories;
    /**
     * Filled by parseResult from the "banners" array. The first carousel's click listener indexes
     * it by page position.
     */
    private List<Banner> banners;
    /**
     * Starts as three empty Scene placeholders from initSceneDefaultData and is replaced by the
     * parsed list once stored scene JSON exists.
     */
    private List<Scene> sceneList;
    /**
     * Stays null until stored album JSON is parsed. enterAlbum checks its size before indexing.
     */
    private List<Album> albumList;
    /**
     * Stays null until stored audio JSON is parsed. enterAudio checks its size before indexing.
     */
    private List<Song> audioList;

    // 当本地没有缓存时启用
    private String[] categoryStrs = {"音乐", "儿歌", "国学", "故事", "英语"};

    // 首页推广banner
    private ConvenientBanner convenientBanner;
    /**
     * Placeholder for the first carousel. initHomeDatas and initBanners always set it and
     * bannerLayout to opposite visibilities.
     */
    private RatioLayout bannerView;
    /**
     * Parsed from the "home_second_banner" string. The second carousel's click listener reads it
     * by page position.
     */
    private List<Banner> secondBanners;
    private ConvenientBanner secondConvenientBanner;
    private RatioLayout secondBannerView;
    /**
     * The second ConvenientBanner is found inside this subtree because it shares its view id with
     * the first carousel.
     */
    private View secondBannerLayout;
    private View bannerLayout;
    /**
     * onHiddenChanged sets this false while the fragment is hidden, so onResume skips the scene
     * request in that state. It starts true, so the first resume does request scenes.
     */
    private boolean isRefresh = true;//用于标记onResume时是否重新请求场景数据

    /**
     * Last scene JSON that was rendered. The SuggestScenesSuccessEvent handler compares the newly
     * stored string with it to skip a rebuild when nothing changed.
     */
    private String sceneStr;

    private LinearLayout scenesLy;
    private HorizontalScrollView sceneSv;
    /**
     * what codes handled by MyHandler.handleMessage.
     */
    private static final int MSG_SHOW_DIALOD_NETWORK = 1;
    private static final int SCHEME_SHOW_WEBACTIVITY = 2;
    private static final int UPDATE_HOME_DATE = 3;
    /**
     * False while the five built-in category titles are shown. parseResult sets it true when the
     * home JSON contains "categories".
     */
    private boolean isOnCategoryClick = true;
    /**
     * False while the placeholder scenes are shown. initSuggestScenes sets it true once a parsed
     * list is non-empty.
     */
    private boolean isOnSceneClick = true;

    /**
     * Holds the fragment only through a WeakReference. onDestroy removes every pending message.
     */
    MyHandler handler = new MyHandler(this);

    /**
     * Creates the fragment with no arguments bundle, since all content comes from stored JSON and
     * network events.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating through this wrapper applies the BannerPageIndicatorDefaults style to every
        // view in fragment_home.
        Context themeContext = new ContextThemeWrapper(getActivity(), R.style.BannerPageIndicatorDefaults);
        LayoutInflater localInflater = inflater.cloneInContext(themeContext);
        parentView = localInflater.inflate(R.layout.fragment_home, container, false);
        // Order matters: views are bound first, then placeholders fill the categories and scenes,
        // then the stored data for each section overwrites them where it exists.
        initWidget();
        initCategoryDefaultData();
        initSceneDefaultData();
        initHomeDatas();
        initSecondBanners();
        initSuggestScenes();
        initSuggestAlbum();
        initSuggestAudio();
        // onCreateView can run again on the same instance while it is still registered. EventBus
        // throws if an object registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Half a second after the view is built, the host activity is handed to
        // Utils.outsideActivities through MyHandler.
        handler.sendEmptyMessageDelayed(SCHEME_SHOW_WEBACTIVITY, 500);
        return parentView;
    }

    /**
     * Binds every view used later and routes clicks on allSceneLy and the six recommendation
     * images to onClick.
     */
    protected void initWidget() {
        secondBannerLayout = parentView.findViewById(R.id.banner_second_layout);

        categoryScroll = (HorizontalScrollView) parentView.findViewById(R.id.category_scroll);

        allSceneLy = (LinearLayout) parentView.findViewById(R.id.allSceneLy);
        allSceneLy.setOnClickListener(this);

        convenientBanner = (ConvenientBanner) parentView.findViewById(R.id.convenientBanner);
        // Looked up within secondBannerLayout so it resolves to the inner carousel instead of the
        // first match under parentView.
        secondConvenientBanner = (ConvenientBanner) secondBannerLayout
                .findViewById(R.id.convenientBanner);

        scenesLy = (LinearLayout) parentView.findViewById(R.id.scenesLy);
        albumLy = (LinearLayout) parentView.findViewById(R.id.albumLy);
        sceneSv = (HorizontalScrollView) parentView.findViewById(R.id.sceneSv);
        albumLeftIv = (RoundedImageView) parentView.findViewById(R.id.albumLeftIv);
        albumLeftIv.setOnClickListener(this);
        albumCenterIv = (RoundedImageView) parentView.findViewById(R.id.albumCenterIv);
        albumCenterIv.setOnClickListener(this);
        albumRightIv = (RoundedImageView) parentView.findViewById(R.id.albumRightIv);
        albumRightIv.setOnClickListener(this);
        albumLeftTv = (TextView) parentView.findViewById(R.id.albumLeftTv);
        albumCenterTv = (TextView) parentView.findViewById(R.id.albumCenterTv);
        albumRightTv = (TextView) parentView.findViewById(R.id.albumRightTv);

        bannerView = (RatioLayout) parentView.findViewById(R.id.bannerView);
        bannerLayout = parentView.findViewById(R.id.banner_layout);
        secondBannerView = (RatioLayout) parentView.findViewById(R.id.secondBannerView);

        audioLy = (LinearLayout) parentView.findViewById(R.id.audioLy);
        albumLeftFy = (FrameLayout) parentView.findViewById(R.id.albumLeftFy);
        audioLeftIv = (RoundedImageView) parentView.findViewById(R.id.audioLeftIv);
        audioLeftIv.setOnClickListener(this);
        albumCenterFy = (FrameLayout) parentView.findViewById(R.id.albumCenterFy);
        audioCenterIv = (RoundedImageView) parentView.findViewById(R.id.audioCenterIv);
        audioCenterIv.setOnClickListener(this);
        albumRightFy = (FrameLayout) parentView.findViewById(R.id.albumRightFy);
        audioRightIv = (RoundedImageView) parentView.findViewById(R.id.audioRightIv);
        audioRightIv.setOnClickListener(this);
        audioLeftTv = (TextView) parentView.findViewById(R.id.audioLeftTv);
        audioCenterTv = (TextView) parentView.findViewById(R.id.audioCenterTv);
        audioRightTv = (TextView) parentView.findViewById(R.id.audioRightTv);

        albumLeftLy = (LinearLayout) parentView.findViewById(R.id.albumLeftLy);
        albumCenterLy = (LinearLayout) parentView.findViewById(R.id.albumCenterLy);
        albumRightLy = (LinearLayout) parentView.findViewById(R.id.albumRightLy);
        audioLeftLy = (LinearLayout) parentView.findViewById(R.id.audioLeftLy);
        audioCenterLy = (LinearLayout) parentView.findViewById(R.id.audioCenterLy);
        audioRightLy = (LinearLayout) parentView.findViewById(R.id.audioRightLy);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading indicator shown here is hidden by either the scene success event or the
        // scene failure event.
        if (isRefresh) {
            showLoading();
            RequestHelper.requestSuggestScenes(context);
        }
        // Pages turn every 5000 ms while resumed; onPause stops both carousels.
        convenientBanner.startTurning(5000);
        secondConvenientBanner.startTurning(5000);

        // Three seconds after each resume, MyHandler shows the network dialog if "home_data" is
        // still absent from TCache.
        handler.sendEmptyMessageDelayed(MSG_SHOW_DIALOD_NETWORK, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止图片轮播
        convenientBanner.stopTurning();
        secondConvenientBanner.stopTurning();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the delayed dialog, scheme and refresh messages so none of them runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called when the hidden state (as returned by {@link #isHidden()} of the
     * fragment has changed. Fragments start out not hidden; this will be called
     * whenever the fragment changes state from that.
     *
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only this flag changes here; the next onResume reads it to decide whether to request
        // scenes.
        if (hidden) {
            isRefresh = false;
        } else {
            isRefresh = true;
        }
        super.onHiddenChanged(hidden);
    }

    // 订阅事件
    public void onEventMainThread(HomeDataRequestSuccessEvent event) {
        // Fresh home data is already stored by the time this runs, so re-reading it rebuilds the
        // banners and categories.
        hideLoading();
        initHomeDatas();
    }

    /**
     * Intentionally empty. The delayed check queued in onResume still offers the network dialog
     * when no home data exists.
     */
    public void onEventMainThread(HomeDataRequestFailureEvent event) {
    }

    /**
     * Ends the loading state started in onResume and offers the retry dialog.
     */
    public void onEventMainThread(RequestScenesFailureEvent event) {
        hideLoading();
        showNetworkDialog();
    }

    /**
     * Re-requests only scenes, albums and audio; home data and the second banner are not requested
     * here.
     */
    public void onEventMainThread(HasNetworkEvent event) {
        RequestHelper.requestSuggestScenes(context);
        RequestHelper.requestSuggestAlbum(context);
        RequestHelper.requestSuggestAudio(context);
    }

    public void onEventMainThread(UpdateHomeDataEvent event) {
        // Routed through the handler so the refresh runs in the UPDATE_HOME_DATE case together
        // with its four sibling requests.
        handler.sendEmptyMessage(UPDATE_HOME_DATE);
    }

    public void onEventMainThread(SuggestScenesSuccessEvent event) {
        hideLoading();
        // Rebuilds when nothing has been rendered from stored data yet, or when the stored string
        // differs from sceneStr. For example, sceneStr "A" with stored "A" is skipped, stored "B"
        // rebuilds, and an empty stored string never rebuilds here.
        String str = TCache.getInstance().get("home_scene_data");
        if (TextUtils.isEmpty(sceneStr) && !TextUtils.isEmpty(str)) {
            initSuggestScenes();
        } else if (!TextUtils.isEmpty(sceneStr) && !TextUtils.isEmpty(str)) {
            if (!sceneStr
                    .equals(TCache.getInstance().get("home_scene_data"))) {
                initSuggestScenes();
            }
        }
    }

    public void onEventMainThread(SuggestAlbumSuccessEvent event) {
        initSuggestAlbum();
    }

    public void onEventMainThread(SuggestAudioSuccessEvent event) {
        initSuggestAudio();
    }

    public void onEventMainThread(SecondBannerSuccessEvent event) {
        initSecondBanners();
    }

    private void showNetworkDialog() {
        // The dialog button retries every home request at once and shows the loading state again.
        DialogHelper.showNetworkDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                RequestHelper.requestHomeData(context);
                RequestHelper.requestSecondBanner(context.getApplicationContext());
                RequestHelper.requestSuggestScenes(context.getApplicationContext());
                RequestHelper.requestSuggestAlbum(context.getApplicationContext());
                RequestHelper.requestSuggestAudio(context.getApplicationContext());
            }
        });
    }

    /**
     * 从缓存中初始化首页数据
     */
    private void initHomeDatas() {
        // Without stored home data, the current category list, usually the placeholders, is
        // rendered and the first carousel is swapped for its placeholder.
        String result = TCache.getInstance().get("home_data");
        if (result != null) {
            parseResult(result);
        } else {
            initCategoryesView();
            bannerView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 解析首页数据的json
     *
     * @param responseString 首页数据的json
     */
    private void parseResult(String responseString) {
        // Both keys are optional. A missing "banners" key leaves the banner list and carousel as
        // they were, and a missing "categories" key keeps the previous categories and click flag.
        // The category views are rebuilt in either case.
        JSONObject result = JSON.parseObject(responseString);
        if (result.containsKey("banners")) {
            banners = JSON.parseArray(result.getJSONArray("banners").toJSONString(),
                    Banner.class);
            initBanners();
        }
        if (result.containsKey("categories")) {
            categories = JSON.parseArray(
                    result.getJSONArray("categories").toJSONString(), Category.class);
            isOnCategoryClick = true;
        }
        initCategoryesView();
    }

    /**
     * 添加包含分类Item的布局控件
     */
    private void initCategoryesView() {
        // Screens wider than 1080 px use the categoryLayout from the XML, with equal weights and
        // the scroll hidden. Other screens get a screen-width LinearLayout built in code and
        // placed inside categoryScroll.
        if (Constants.SCREENW > 1080) {
            if (categoryLayout == null) {
                categoryLayout = (LinearLayout) parentView.findViewById(R.id.categoryLayout);
            }
            // Emptied first so a rebuild does not append a second set of category views.
            categoryLayout.removeAllViews();
            categoryLayout.setVisibility(View.VISIBLE);
            categoryScroll.setVisibility(View.GONE);
            initCategoryesData();
        } else {
            if (categoryLayout == null) {
                categoryLayout = new LinearLayout(getActivity());
                categoryLayout.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        Constants.SCREENW, ViewGroup.LayoutParams.MATCH_PARENT);
                categoryLayout.setLayoutParams(params);
            }
            categoryLayout.removeAllViews();
            // A HorizontalScrollView accepts only one child, so the old layout is detached before
            // it is added back.
            categoryScroll.removeAllViews();
            initCategoryesData();
            categoryScroll.addView(categoryLayout);
        }
    }

    /**
     * 添加Categoryes数据到布局容器中
     */
    private void initCategoryesData() {
        // Each view's id is set to its list index. Icons come from ImageHelper.getCategoryIco,
        // which signals "no local icon" with -1, in which case the category's image path is used
        // instead.
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            CategoryView categoryView = new CategoryView(getActivity());
            categoryView.setId(i);
            categoryView.setText(category.getTitle());
            if (-1 != ImageHelper.getCategoryIco(category)) {
                categoryView
                        .setBackground(ImageHelper.getCategoryIco(category));
            } else {
                categoryView.setBackgroundPath(category.getImage());
            }
            categoryView.setData(category);
            categoryView.setGravity(Gravity.CENTER);
            // Added to the layout before its layout params are read, so the params come from
            // categoryLayout and can be cast to LinearLayout.LayoutParams.
            categoryLayout.addView(categoryView);
            categoryView.setOnItemClickListener(this);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) categoryView
                    .getLayoutParams();
            // Margins are scaled from a 1080 px design. On a 720 px screen the first view gets a
            // left margin of 720*70/1080 = 46 (integer division), the others get 720*88/1080 = 58,
            // and the last also gets a right margin of 46.
            if (Constants.SCREENW > 1080) {
                params.weight = 1.0f;
            } else if (Constants.SCREENW == 1080) {
                if (i == 0) {
                    params.setMargins(70, 0, 0, 0);
                } else if (categories.size() - 1 == i) {
                    params.setMargins(88, 0, 70, 0);
                } else {
                    params.setMargins(88, 0, 0, 0);
                }
            } else {
                if (i == 0) {
                    params.setMargins(Constants.SCREENW * 70 / 1080, 0, 0, 0);
                } else if (categories.size() - 1 == i) {
                    params.setMargins(Constants.SCREENW * 88 / 1080, 0, Constants.SCREENW * 70 / 1080, 0);
                } else {
                    params.setMargins(Constants.SCREENW * 88 / 1080, 0, 0, 0);
                }
            }
            categoryView.setLayoutParams(params);
        }
    }

    /**
     * 初始化首页的广告条目
     */
    private void initBanners() {
        // A non-empty list shows the carousel. A null or empty list shows the placeholder instead.
        if (banners != null && banners.size() > 0) {
            // 加载图片
            bannerView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);

            // The host activity must be a BaseActivity, since this cast is used for audio requests
            // and banner clicks.
            final BaseActivity activity = (BaseActivity) getActivity();

            for (Banner banner : banners) {
                // Banners whose target type is "1" have their audio requested from the activity up
                // front, before any click.
                if (banner.getTarget_type().equals("1")) {
                    activity.requestAudio(banner);
                }
            }

            // Looping is enabled only when there are at least two pages.
            boolean isCanLoop = false;
            if (banners.size() > 1) {
                isCanLoop = true;
            }
            new BannerHelper(convenientBanner, banners, false, isCanLoop, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position indexes the banners field at click time. The stored banner's
                    // image and title are then recorded under "first_banner_click".
                    Banner banner = banners.get(position);
                    activity.onBannerClicked(banner);
                    enterBanner(banner, "first_banner_click");
                }
            });

        } else {
            bannerView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

    private void initSecondBanners() {
        // A null string hides the second carousel and shows its placeholder, then returns before
        // any parsing. Otherwise the string is parsed with Analytical.parseResult and its list is
        // kept.
        String secondBannerJson = TCache.getInstance().get(
                "home_second_banner");
        if (secondBannerJson == null) {
            secondBannerLayout.setVisibility(View.GONE);
            secondBannerView.setVisibility(View.VISIBLE);
            return;
        } else {
            Result result = Analytical.parseResult(secondBannerJson,
                    Banner.class);
            secondBanners = result.list;
        }

        // Same flow as initBanners, but against the second carousel and its own visibility pair.
        if (secondBanners != null && secondBanners.size() > 0) {
            secondBannerLayout.setVisibility(View.VISIBLE);
            secondBannerView.setVisibility(View.GONE);

            final BaseActivity activity = (BaseActivity) getActivity();

            for (Banner banner : secondBanners) {
                if (banner.getTarget_type().equals("1")) {
                    activity.requestAudio(banner);
                }
            }

            boolean isCanLoop = false;
            if (secondBanners.size() > 1) {
                isCanLoop = true;
            }
            new BannerHelper(secondConvenientBanner, secondBanners, true, isCanLoop, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Banner banner = secondBanners.get(position);
                    activity.onBannerClicked(banner);
                    // The analytics key tells the second carousel's clicks apart from the first's.
                    enterBanner(banner, "second_banner_click");
                }
            });

        } else {
            secondBannerLayout.setVisibility(View.GONE);
            secondBannerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加首页推荐场景的UI
     */
    private void initSuggestScenes() {
        // Built once at full screen width, with children centred vertically.
        if (sceneLayout == null) {
            sceneLayout = new LinearLayout(getActivity());
            sceneLayout.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Constants.SCREENW, ViewGroup.LayoutParams.MATCH_PARENT);
            sceneLayout.setLayoutParams(params);
        }
        sceneLayout.removeAllViews();
        // sceneSv can hold only one child, so it is cleared before sceneLayout is re-added below.
        sceneSv.removeAllViews();
        String str = TCache.getInstance().get("home_scene_data");
        // With nothing stored, the current sceneList, usually the three placeholders, is rendered
        // and sceneStr stays unchanged.
        if (TextUtils.isEmpty(str)) {
            initScenesData();
            sceneSv.addView(sceneLayout);
        } else {
            // Remembered so that later success events can detect an unchanged payload.
            this.sceneStr = str;
            scenesLy.setVisibility(View.VISIBLE);
            Result result = Analytical.parseResult(str, Scene.class);
            sceneList = result.list;
            // Only a non-empty parsed list enables scene clicks. A null list still re-adds
            // sceneLayout, but with no children.
            if (!Utils.isListNull(sceneList)) {
                isOnSceneClick = true;
            }

            if (sceneList != null) {
                initScenesData();
            }
            sceneSv.addView(sceneLayout);
        }
    }

    /**
     * 将场景数据添加到场景Layout中
     */
    private void initScenesData() {
        // Scene icons are 330/1080 of the screen width: 330 px on a 1080 px screen, 220 px on a
        // 720 px screen.
        int width = Constants.SCREENW * 330 / 1080;
        for (int i = 0; i < sceneList.size(); i++) {
            Scene scene = sceneList.get(i);
            SceneView view = new SceneView(getActivity());
            view.setBackgroundPath(scene.getSceneImage());
            view.setData(scene);
            view.setGravity(Gravity.CENTER);
            view.setIconWidth(width);
            sceneLayout.addView(view);
            view.setOnItemClickListener(this);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            view.setLayoutParams(params);
        }
    }

    /**
     * 初始化首页分类栏当无网络时的默认数据
     */
    private void initCategoryDefaultData() {
        // Runs only when no categories are held yet. The five built-in titles have no id or image
        // and keep category clicks disabled until server data arrives.
        if (Utils.isListNull(categories)) {
            isOnCategoryClick = false;
            categories = new ArrayList<Category>();
            for (int i = 0; i < categoryStrs.length; i++) {
                Category category = new Category();
                category.setTitle(categoryStrs[i]);
                categories.add(category);
            }
            initCategoryesView();
        }
    }

    /**
     * 初始化首页场景当无网络时的默认数据
     */
    private void initSceneDefaultData() {
        // Three empty Scene objects fill the row. initSuggestScenes renders them only if no scene
        // JSON is stored; otherwise the stored list replaces them.
        if (Utils.isListNull(sceneList)) {
            isOnSceneClick = false;
            sceneList = new ArrayList<Scene>();
            for (int i = 0; i < 3; i++) {
                Scene scene = new Scene();
                sceneList.add(scene);
            }
            initSuggestScenes();
        }
    }

    /**
     * 添加首页推荐专辑的UI
     */
    private void initSuggestAlbum() {
        // The usable width is the screen width minus 69.3 dp. Each frame's height and the
        // requested image width are a third of it; for example, at 1080 px and density 3 that is
        // about 1080 - 208 = 872, giving 290.
        int width = getAlbumViewWidth(getActivity());
        int imgwidth = width / 3;
        setSuggestAlbumViewWidth(albumLeftFy, width);
        setSuggestAlbumViewWidth(albumCenterFy, width);
        setSuggestAlbumViewWidth(albumRightFy, width);
        String str = TCache.getInstance().get("home_album_data");
        if (TextUtils.isEmpty(str)) {
            updateAlbumView(View.VISIBLE);
        } else {
            // All slots are hidden first, then only the slots with data are revealed. A list of
            // two leaves the right slot invisible while keeping its space, and entries beyond the
            // third are ignored.
            updateAlbumView(View.INVISIBLE);
            Result result = Analytical.parseResult(str, Album.class);
            albumList = result.list;
            if (!Utils.isListNull(albumList)) {
                albumLy.setVisibility(View.VISIBLE);
                for (int i = 0; i < albumList.size(); i++) {
                    if (i == 0) {
                        albumLeftTv.setVisibility(View.VISIBLE);
                        albumLeftLy.setVisibility(View.VISIBLE);
                        Album album = albumList.get(i);
                        ImageHelper.displayImage(albumLeftIv,
                                album.getRecommendImage(imgwidth),
                                R.mipmap.pic_default_home_album);
                        albumLeftTv.setText(album.getAlbumsName());
                    } else if (i == 1) {
                        albumCenterLy.setVisibility(View.VISIBLE);
                        albumCenterTv.setVisibility(View.VISIBLE);
                        Album album = albumList.get(i);
                        ImageHelper.displayImage(albumCenterIv,
                                album.getRecommendImage(imgwidth),
                                R.mipmap.pic_default_home_album);
                        albumCenterTv.setText(album.getAlbumsName());
                    } else if (i == 2) {
                        albumRightLy.setVisibility(View.VISIBLE);
                        albumRightTv.setVisibility(View.VISIBLE);
                        Album album = albumList.get(i);
                        ImageHelper.displayImage(albumRightIv,
                                album.getRecommendImage(imgwidth),
                                R.mipmap.pic_default_home_album);
                        albumRightTv.setText(album.getAlbumsName());
                    }
                }
            } else {
                // A stored string that parses to an empty or null list falls back to the same
                // visible state as having nothing stored.
                updateAlbumView(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化专辑的Item的View的visibility
     *
     * @param visible 代表专辑item的View不同状态的int值，如{@link View#VISIBLE}
     */
    private void updateAlbumView(int visible) {
        // Changes only the three container layouts; the image frames keep their visibility.
        albumLeftLy.setVisibility(visible);
        albumCenterLy.setVisibility(visible);
        albumRightLy.setVisibility(visible);
    }

    /**
     * 添加首页推荐音频的UI
     */
    private void initSuggestAudio() {
        // Same layout scheme as the albums, but 38.8 dp is subtracted and the height is set on the
        // image views themselves instead of on frames.
        int width = getAudioViewWidth(getActivity());
        int imgWidth = width / 3;
        setSuggestAudioViewWidth(audioLeftIv, width);
        setSuggestAudioViewWidth(audioCenterIv, width);
        setSuggestAudioViewWidth(audioRightIv, width);
        String str = TCache.getInstance().get("home_audio_data");
        if (TextUtils.isEmpty(str)) {
            updateAudioView(View.VISIBLE);
        } else {
            // Slots stay invisible unless an audio entry exists at their index, so a short list
            // leaves empty gaps.
            updateAudioView(View.INVISIBLE);
            Result result = Analytical.parseResult(str, Song.class);
            audioList = result.list;
            if (!Utils.isListNull(audioList)) {
                audioLy.setVisibility(View.VISIBLE);
                for (int i = 0; i < audioList.size(); i++) {
                    if (i == 0) {
                        audioLeftLy.setVisibility(View.VISIBLE);
                        audioLeftTv.setVisibility(View.VISIBLE);
                        Song audio = audioList.get(i);
                        ImageHelper.displayImage(audioLeftIv,
                                audio.getRecommendImage(imgWidth),
                                R.mipmap.pic_default_home_category);
                        audioLeftTv.setText(audio.getDisplayName());
                    } else if (i == 1) {
                        audioCenterLy.setVisibility(View.VISIBLE);
                        audioCenterTv.setVisibility(View.VISIBLE);
                        Song audio = audioList.get(i);
                        ImageHelper.displayImage(audioCenterIv,
                                audio.getRecommendImage(imgWidth),
                                R.mipmap.pic_default_home_category);
                        audioCenterTv.setText(audio.getDisplayName());
                    } else if (i == 2) {
                        audioRightLy.setVisibility(View.VISIBLE);
                        audioRightTv.setVisibility(View.VISIBLE);
                        Song audio = audioList.get(i);
                        ImageHelper.displayImage(audioRightIv,
                                audio.getRecommendImage(imgWidth),
                                R.mipmap.pic_default_home_category);
                        audioRightTv.setText(audio.getDisplayName());
                    }
                }
            } else {
                updateAudioView(View.VISIBLE);
            }
        }
    }

    /**
     * 给推荐音频的Item控制不同的View状态
     *
     * @param visible Item不同状态的int值，{@link View#VISIBLE}
     */
    private void updateAudioView(int visible) {
        audioLeftLy.setVisibility(visible);
        audioCenterLy.setVisibility(visible);
        audioRightLy.setVisibility(visible);
    }

    @Override
    public void onClick(View v) {
        // Image ids map to slots 0, 1 and 2; taps on empty slots end in showNoNetworkTips.
        switch (v.getId()) {
            case R.id.allSceneLy:
                showActivity(getActivity(), SceneActivity.class);
                break;
            case R.id.albumLeftIv:
                enterAlbum(0);
                break;
            case R.id.albumCenterIv:
                enterAlbum(1);
                break;
            case R.id.albumRightIv:
                enterAlbum(2);
                break;
            case R.id.audioLeftIv:
                enterAudio(0);
                break;
            case R.id.audioCenterIv:
                enterAudio(1);
                break;
            case R.id.audioRightIv:
                enterAudio(2);
                break;

            default:
                break;
        }
    }

    @Override
    public void onSceneClick(Scene scene) {
        // Placeholder scenes leave this flag false, so tapping them only offers the network dialog
        // when offline.
        if (isOnSceneClick) {
            Bundle bundle = new Bundle();
            // The scene id is passed as a string under "scene_id" in the bundle given to
            // startCategoryMusicPlayer.
            bundle.putString("scene_id", scene.getId() + "");
            Statistics.event(context, "scene_click", "场景", scene.getTitle());
            Statistics.event(context, "scene_" + scene.getId());
            ((BaseActivity) getActivity()).startCategoryMusicPlayer(Playlist.PlayerType.SCENE, scene, bundle);

            // The scene tap is also recorded through UserActDao.
            UserActDao.getInstance().insert(2, scene.getId() + "", "11", "");
        } else {
            showNoNetworkTips();
        }
    }

    /**
     * Records analytics only; navigation for a banner is handled by activity.onBannerClicked. The
     * title attribute is added only when it is non-null.
     */
    private void enterBanner(Banner banner, String key) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("位置", "分类点播");
        attrs.put("图片", banner.getImage());
        if (banner.getTitle() != null) {
            attrs.put("标题", banner.getTitle());
        }
        Statistics.event(context, key, attrs);
        Statistics.bramevanEvent(context,key,"bannerid",banner.getId()+"");
    }

    private void enterAlbum(int index) {
        // index + 1 <= size is the same as index < size. With two albums, tapping the right slot
        // gives 3 <= 2, which is false, so the network tips path runs.
        if (!Utils.isListNull(albumList) && index + 1 <= albumList.size()) {
            Album album = albumList.get(index);
            UserActDao.getInstance().insert(3, album.getId() + "", "10", "");
            Statistics.event(context, "recom_album_click", "推荐专辑", album.getTitle());
            Statistics.event(context, "album_" + album.getId());
            Bundle bundle = new Bundle();
            bundle.putSerializable("album", album);
            showActivity(getActivity(), SongInAlbumsActivity.class, bundle);
        } else {
            showNoNetworkTips();
        }
    }

    private void enterAudio(int index) {
        if (!Utils.isListNull(audioList) && index + 1 <= audioList.size()) {
            // The tapped song alone forms the playlist, starting at position 0 in CYCLE mode.
            List<Song> songs = new ArrayList<Song>();
            songs.add(audioList.get(index));
            Statistics.event(context, "recom_audio_click", "推荐音频", audioList
                    .get(index).getTitle());
            Statistics.event(context, "audio_" + audioList.get(index).getId());

            ((BaseActivity) getActivity()).startCategoryMusicPlayer(Playlist.PlayerType.AUDIO_RECOM, songs, 0, Playlist.Mode.CYCLE);
        } else {
            showNoNetworkTips();
        }
    }

    @Override
    public void onCategoryClick(Category category) {
        // A null category or a placeholder, while isOnCategoryClick is false, goes to the network
        // tips path instead of opening CategoryListActivity.
        if (category != null && isOnCategoryClick) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", category);
            showActivity(getActivity(), CategoryListActivity.class, bundle);
            Statistics.event(context, "category_click", "主题", category.getTitle());
            Statistics.event(context, "category_" + category.getId());
            Statistics.bramevanEvent(context,"category_click","categoryid",category.getId()+"");
        } else {
            showNoNetworkTips();
        }
    }

    /**
     * 重新设置推荐音频的UI的layout的height
     *
     * @param imageView
     * @param weight
     */
    public void setSuggestAudioViewWidth(ImageView imageView, int weight) {
        // Despite the method name, only the height changes: it is set to a third of the given
        // width.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageView
                .getLayoutParams();
        linearParams.height = weight / 3;
        imageView.setLayoutParams(linearParams);
    }

    /**
     * 获得推荐音频的UI的宽度
     *
     * @param context 能创建View的Context对象
     * @return 推荐音频的UI的宽
     */
    public int getAudioViewWidth(Context context) {
        // Recommended-audio row width: screen width in px minus 38.8 dp converted to px.
        return Constants.SCREENW - DensityUtils.dip2px(context, 38.8f);
    }

    /**
     * 设置推荐专辑的UI的ImageView的height大小
     *
     * @param frameLayout 专辑的View
     * @param weight      宽度
     */
    public void setSuggestAlbumViewWidth(FrameLayout frameLayout, int weight) {
        // Sets the album frame's height to a third of the given width; its width is left
        // untouched.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) frameLayout
                .getLayoutParams();
        linearParams.height = weight / 3;
        frameLayout.setLayoutParams(linearParams);
    }

    /**
     * 获得推荐专辑的UI的宽度
     *
     * @param context 能创建View的Context对象
     * @return 推荐专辑的UI的宽
     */
    public int getAlbumViewWidth(Context context) {
        // Recommended-album row width: screen width in px minus 69.3 dp converted to px.
        return Constants.SCREENW - DensityUtils.dip2px(context, 69.3f);
    }

    private void showNoNetworkTips() {
        // The dialog appears only when the device reports no network; online taps on empty items
        // do nothing.
        if (!Utils.isNetworkAvailable(getActivity())) {
            showNetworkDialog();
        }
    }

    /**
     * 使用弱引用持有Fragment，避免Handler导致内存泄漏
     */
    static class MyHandler extends Handler {
        /**
         * The fragment is held weakly so that queued messages do not keep it alive.
         */
        WeakReference<HomeFragment> mActivityReference;

        MyHandler(HomeFragment fragment) {
            mActivityReference = new WeakReference<HomeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_DIALOD_NETWORK:
                    // Shows the dialog only if no home data has been stored by the time the
                    // delayed check runs.
                    String result = TCache.getInstance().get("home_data");
                    if (result == null) {
                        mActivityReference.get().showNetworkDialog();
                    }
                    break;
                case SCHEME_SHOW_WEBACTIVITY:
                    Utils.outsideActivities(mActivityReference.get().getActivity());
                    break;
                case UPDATE_HOME_DATE:
                    // Fires the same five requests as the dialog's retry button, each answered
                    // later by its own EventBus event.
                    RequestHelper.requestHomeData(mActivityReference.get().context);
                    RequestHelper.requestSecondBanner(mActivityReference.get().context);
                    RequestHelper.requestSuggestScenes(mActivityReference.get().context);
                    RequestHelper.requestSuggestAlbum(mActivityReference.get().context);
                    RequestHelper.requestSuggestAudio(mActivityReference.get().context);
                    break;
                default:
                    break;
            }
        }
    }
}
