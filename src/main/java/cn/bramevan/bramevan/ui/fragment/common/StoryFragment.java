/*
 * Shows the home story screen: a two-column list whose adapter wraps a header and a footer around
 * the home items. The header holds a banner carousel and a six-column program grid; the footer
 * holds a loading animation or a no-more-data text. initEventAndData binds the title views, builds
 * the header and footer, sets the layout managers and spacing, and then asks the presenter for
 * home and banner data and fetches the programs. The presenter answers through showContent,
 * showMoteContent, showBanner and showFootViewState. The isLoading flag is shared by the scroll
 * listener and showFootViewState, so a further page is requested only after showFootViewState
 * re-enables it. goToActivity routes taps on items by their type to player, album, pay or web
 * screens, usually logging a click event first.
 */
package cn.bramevan.bramevan.ui.fragment.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.HomeGridAdapter;
import cn.bramevan.bramevan.adapter.StoryDataAdapter;
import cn.bramevan.bramevan.base.RootFragment;
import cn.bramevan.bramevan.base.contract.HomeContract;
import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.bean.MyKtv;
import cn.bramevan.bramevan.bean.postjsonconstant.HomeModel;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.global.ViewJumpRouter;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.ProgramServer;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.BannerModel;
import cn.bramevan.bramevan.network.response.dto.ChildArticleModel;
import cn.bramevan.bramevan.network.response.dto.ProgramModel;
import cn.bramevan.bramevan.network.response.dto.Shareable;
import cn.bramevan.bramevan.network.response.dto.viewmodel.WebViewDataModel;
import cn.bramevan.bramevan.network.ximalaya.ui.XimalayaAlbumActivity;
import cn.bramevan.bramevan.presenters.StoryPresenter;
import cn.bramevan.bramevan.transaction.event.RequestTopHomeItem;
import cn.bramevan.bramevan.ui.activities.account.YouzanActivity;
import cn.bramevan.bramevan.ui.activities.category.ClassificationSlidingActivity;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.common.ClassifyActivity;
import cn.bramevan.bramevan.ui.activities.common.NewHomeItemFragment;
import cn.bramevan.bramevan.ui.activities.common.SearchActivity;
import cn.bramevan.bramevan.ui.activities.common.WebActivity;
import cn.bramevan.bramevan.ui.activities.media.VerticalScreenPlayActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumVideoActivity;
import cn.bramevan.bramevan.ui.activities.scene.SceneActivity;
import cn.bramevan.bramevan.ui.view.BannerHelper;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.SpacesItemDecoration;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.BabyBirthdayUtil;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zhy.android.percent.support.PercentFrameLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoryFragment extends RootFragment<StoryPresenter> implements HomeContract.View, View.OnClickListener {

    @Bind(R.id.view_main)
    RecyclerView mRecyclerView;                     // 首页列列表
    @Bind(R.id.tv_baby_nick)
    CustomTextView tvBabyNick;                      // 展示宝宝的昵称
    @Bind(R.id.tv_baby_age)
    CustomTextView tvBabyAge;                       // 展示宝宝的岁数
    @Bind(R.id.searchView)           // 入口事件层
    LinearLayout searchView;
    @Bind(R.id.babyLayout)
    LinearLayout babyLayout;
    @Bind(R.id.app_title_iv)
    ImageView appTitleIv;

    /**
     * Two-column manager for the main list; the scroll listener reads its counts and showContent
     * gives it the span lookup.
     */
    private GridLayoutManager mgr;
    /**
     * A six-column grid manager, applied to the program grid in the header by setProgramUI.
     */
    private GridLayoutManager linearLayoutManager;

    // 当前是否允许加载更多
    private boolean isLoading = true;

    /**
     * goToActivity compares HomeModel.getType() against these strings; they are public and not
     * final.
     */
    public static String SITEM_TYPE_ALBUM = "album";
    public static String SITEM_TYPE_AUDIO = "audio";
    public static String SITEM_TYPE_ARTICLE = "article";
    public static String SITEM_TYPE_BANNER = "banner";

    /**
     * The views from here to defaultImage are set by headerView() and footerView(). They must
     * exist before showContent, showBanner or setProgramUI run.
     */
    private PercentFrameLayout secondBannerLayout;
    private ConvenientBanner convenientBanner;
    private SpacesItemDecoration spacesItemDecoration;
    private View headerView;
    private View footerView;
    private CustomTextView noMoreDataTv;
    private ImageView animationIV;
    private AnimationDrawable animationDrawable;

    /**
     * Created in showContent; showMoteContent and the span lookup read it, so both assume
     * showContent has run.
     */
    private StoryDataAdapter storyDataAdapter;
    // 次级banner
    private BannerHelper secondBannerHelper;
    private RecyclerView typeGridRecycler;

    private ImageView defaultImage;

    /**
     * Replaced entirely on each successful program fetch.
     */
    private List<ProgramModel> programModels = new ArrayList<ProgramModel>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_story;
    }

    /**
     * 立即执行业务代码
     */
    @Override
    protected void initEventAndData() {
        super.initEventAndData();
        stateMain();
        // UI
        appTitleIv.setVisibility(View.VISIBLE);
        babyLayout.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        babyLayout.setOnClickListener(this);
        searchView.setOnClickListener(this);

        mRecyclerView.setHasFixedSize(true);
         //组建HeaderView和FooterView
        headerView = headerView();
        footerView = footerView();
        //使用GridLayoutManager
        mgr = new GridLayoutManager(context, 2);
        linearLayoutManager = new GridLayoutManager(getActivity(), 6);
        mRecyclerView.setLayoutManager(mgr);
        // The three spacings are converted from sp to pixels; showContent later passes the item
        // list to this decoration through addList.
        spacesItemDecoration = new SpacesItemDecoration(
                Utils.sp2px(context, 20),
                Utils.sp2px(context, 15),
                Utils.sp2px(context, 15));
        mRecyclerView.addItemDecoration(spacesItemDecoration);
        //设置数据
        mPresenter.getHomeData();
        mPresenter.getBannerData();
        loadProgramData();
        //滚动监听加载更多
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page is requested once the last visible position plus one reaches the
                // adapter's full item count. Example: with 14 items, making position 13 visible
                // gives 14 <= 14. isLoading is then cleared, so further scroll events send no
                // request until showFootViewState sets it back.
                int totalItemCount = mgr.getItemCount();
                int lastVisibleItemPosition = mgr.findLastVisibleItemPosition();
                Log.d("-----------------", "totalItemCount =" + totalItemCount + "-----lastVisibleItemPosition =" + lastVisibleItemPosition);
                if (isLoading) {
                    if (totalItemCount <= (lastVisibleItemPosition + 1)) {
                        Log.d("---------------", "-------------11totalItemCount =" + totalItemCount + "-----lastVisibleItemPosition =" + lastVisibleItemPosition);
                        // The drawable is kept in a field so that showMoteContent can stop the
                        // same animation.
                        animationDrawable = (AnimationDrawable) animationIV.getDrawable();
                        animationDrawable.start();
                        animationIV.setVisibility(View.VISIBLE);
                        noMoreDataTv.setVisibility(View.GONE);
                        isLoading = false;
                        //文章请求更多
                        mPresenter.getMoreHomeData();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

    }

    /**
     * Only the success callback is handled here; it replaces the program list and rebuilds the
     * header grid.
     */
    private void loadProgramData() {
        ProgramServer.ProgramCallBack callBack = new ProgramServer.ProgramCallBack() {

            @Override
            public void success(List<ProgramModel> models) {
                programModels.clear();
                programModels.addAll(models);
                setProgramUI();
            }

        };
        ProgramServer.getPrograms(getActivity(), callBack);
    }

    /**
     * Builds two parallel lists, skipping the program titled "专家课堂", so grid positions index
     * shownPrograms rather than programModels. Example: programs A, 专家课堂, B show as A, B, and
     * tapping position 1 gives B.
     */
    private void setProgramUI() {
        List<MyKtv> myKtvs = new ArrayList<MyKtv>();
        final List<ProgramModel> shownPrograms = new ArrayList<ProgramModel>();

        for (ProgramModel program: programModels) {

            // getTitle() is dereferenced, so each program needs a non-null title.
            if (program.getTitle().equals("专家课堂")) {
                continue;
            }
            MyKtv tmp = new MyKtv();
            tmp.setName(program.getTitle());
            tmp.setUrl(program.getImgUrl());
            myKtvs.add(tmp);
            shownPrograms.add(program);
        }

        // A new adapter is built on every call, and the six-column manager is attached to the
        // header grid here.
        HomeGridAdapter adapter = new HomeGridAdapter(getActivity(), myKtvs);
        typeGridRecycler.setLayoutManager(linearLayoutManager);
        typeGridRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new HomeGridAdapter.OnRecyclerViewItemClickListener() {

            public void onItemClick(View v, int postion) {

                // Grid position 5, or the last one with fewer than five programs, opens the full
                // classification screen. Any other position is sent as the page index and is also
                // used to look up the program id for statistics.
                if (postion == 5 || postion == shownPrograms.size()) {

                    showActivity(getActivity(), ClassifyActivity.class);

                } else {
                    // Logs a click with the program's id and then opens the sliding classification
                    // screen with pageTag "type" and the position as the page.
                    StatisticsHelper.onClickEvent(17,
                            shownPrograms.get(postion).getId(), 29);
                    Bundle bundle = new Bundle();
                    bundle.putString("pageTag", "type");
                    bundle.putInt("page", postion);
                    showActivity(getActivity(), ClassificationSlidingActivity.class, bundle);
                }
            }
        });

    }

    /**
     ***********HeaderView***********
     */
    private View headerView() {
        // The layout is inflated with no parent, so its root layout params are not applied. The
        // field is set here as well as returned.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.story_banner, null, false);
        secondBannerLayout = (PercentFrameLayout) headerView.findViewById(R.id.banner_layout_story);
        convenientBanner = (ConvenientBanner) headerView.findViewById(R.id.convenientBanner);
        defaultImage = (ImageView) headerView.findViewById(R.id.defaultImage);
        typeGridRecycler = (RecyclerView) headerView.findViewById(R.id.type_grid_recycler);
        return headerView;
    }

    /**
     ***********FOOTERView***********
     */
    private View footerView() {
        // The animation image starts visible; showFootViewState swaps it for noMoreDataTv when no
        // more data remains.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.category_footer, null, false);
        noMoreDataTv = (CustomTextView) footerView.findViewById(R.id.no_more_data_tv);
        animationIV = (ImageView) footerView.findViewById(R.id.animationIV);
        animationIV.setVisibility(View.VISIBLE);
        return footerView;
    }

    // 实例化当前的Presenter
    @Override
    protected void initPresenter() {
        mPresenter = new StoryPresenter();
    }


    /**
     * 绑定初始化数据UI
     */
    @Override
    public void showContent(List<HomeModel> homeModels) {
        // The decoration gets the same list as the adapter so its spacing can follow the items,
        // and the adapter receives the footer and header built earlier.
        spacesItemDecoration.addList(homeModels);
        storyDataAdapter = new StoryDataAdapter(homeModels, context, footerView, headerView);
        // Position 0 and positions beyond the data size take both columns. Every other position
        // maps to data index position - 1 and is full width when show_bigimg is non-zero,
        // otherwise half width. Example: data [big, small, small] gives spans 2, 2, 1, 1, 2 for
        // positions 0 to 4, so the two small items sit side by side.
        mgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (position == 0 || position > storyDataAdapter.getData().size())
                    return 2;
                else {
                    if (storyDataAdapter.getData().get(position - 1).getShow_bigimg() != 0)
                        return 2;
                    else
                        return 1;
                }
            }
        });
        mRecyclerView.setAdapter(storyDataAdapter);
        // Every item tap goes through goToActivity.
        storyDataAdapter.setOnItemClickLitener(new StoryDataAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(StoryDataAdapter adatpter, HomeModel model) {
                goToActivity(model);
            }

        });
    }

    /**
     * 分页加载,UI处理
     */
    @Override
    public void showMoteContent(List<HomeModel> models) {
        // Appends the next page to the existing adapter and stops the animation started by the
        // scroll listener; the animation image stays visible until showFootViewState(0) hides it.
        storyDataAdapter.StoryAddDataAdapter(models);
        animationDrawable.stop();
    }

    // 初始化Banner
    @Override
    public void showBanner(final List<BannerModel> secondBannerModels) {
        // With an empty list, the banner layout and carousel are hidden and the default image is
        // shown instead.
        if (secondBannerModels.isEmpty()) {
            secondBannerLayout.setVisibility(View.GONE);
            convenientBanner.setVisibility(View.GONE);
            defaultImage.setVisibility(View.VISIBLE);
        } else {// 次级banner 展示
            if (secondBannerModels != null && secondBannerModels.size() > 0) {
                convenientBanner.setVisibility(View.VISIBLE);
                defaultImage.setVisibility(View.GONE);
                final BaseActivity activity = (BaseActivity) getActivity();
                // The helper is created once; later lists go through updateBanner with the same
                // arguments. The last boolean is true only when more than one banner is given.
                if (secondBannerHelper == null) {
                    secondBannerHelper = new BannerHelper(getActivity(), secondBannerLayout, convenientBanner,
                            secondBannerModels, true, secondBannerModels.size() > 1, new OnItemClickListener() {

                        @Override
                        public void onItemClick(int position) {
                            // The listener captures the list it was built with, so position
                            // indexes that list. It routes the jump first and then records the
                            // click statistics.
                            BannerModel banner = secondBannerModels.get(position);

                            ViewJumpRouter.jump(activity, banner);

                            enterBanner(banner, "second_banner_click");
                        }
                    });
                } else {
                    secondBannerHelper.updateBanner(getActivity(), secondBannerLayout, convenientBanner,
                            secondBannerModels, true, secondBannerModels.size() > 1, new OnItemClickListener() {

                        @Override
                        public void onItemClick(int position) {
                            BannerModel banner = secondBannerModels.get(position);

                            ViewJumpRouter.jump(activity, banner);

                            enterBanner(banner, "second_banner_click");
                        }
                    });
                }
            } else {
                convenientBanner.setVisibility(View.GONE);
                defaultImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showFootViewState(int State) {
        // State 0 means no more data: load-more is disabled, the animation is hidden and the
        // no-more-data text is shown. Any other value allows the next request.
        if (State == 0) {
            isLoading = false;
            animationIV.setVisibility(View.GONE);
            noMoreDataTv.setVisibility(View.VISIBLE);
        } else {
            isLoading = true;
        }
    }

    /**
     * 加载交互状态
     */
    @Override
    public void stateLoading() {

    }

    /**
     * 获取上下文
     */
    @Override
    public Context getCotext() {
        return context;
    }

    @Override
    public void onResume() {
        // Runs on every resume so the primary baby's name and age reflect changes made on other
        // screens; with no primary baby both fields are cleared.
        super.onResume();
        showMiniPlayer(mView);
        BabyModel primaryBaby = UserManager.getInstance().findPrimaryBaby();
        if (primaryBaby != null) {
            tvBabyNick.setText(primaryBaby.getNickname()); // 获取最新宝宝姓名
            tvBabyAge.setText(BabyBirthdayUtil.getBabyAge(primaryBaby));
        } else {
            tvBabyNick.setText("");
            tvBabyAge.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // In this class only searchView and babyLayout are given this listener. Search opens
        // SearchActivity with type "1", and the baby area scrolls the list back to the top.
        switch (v.getId()) {
            case R.id.searchView: {
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                showActivity(getActivity(), SearchActivity.class, bundle);
            }
            break;
            case R.id.babyLayout:
                mRecyclerView.scrollToPosition(0);
                break;
            case R.id.homeTitleBar:
                // Posts RequestTopHomeItem(0) on the default EventBus for any subscriber.
                EventBus.getDefault().post(new RequestTopHomeItem(0));
                break;
            case R.id.allSceneTv:
                showActivity(getActivity(), SceneActivity.class);
                break;
            case R.id.ximalaya_all_album:
                showActivity(getActivity(), XimalayaAlbumActivity.class);
                break;
        }
    }

    /**
     * 点击Banner统计
     */
    private void enterBanner(BannerModel banner, String id) {
        // The image url is always put, but the title only when non-null. The id argument is used
        // as the event name.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("位置", "分类点播");
        map.put("图片", banner.getImgUrl());
        if (banner.getTitle() != null) {
            map.put("标题", banner.getTitle());
        }
        StatisticsHelper.event(context, id, map);
    }

    // 根据类型跳转到对应界面
    private void goToActivity(HomeModel homeModel) {
        // A null type does nothing. Types are checked in this order: video, album video, album,
        // audio and banner, and any other type is handled as an article.
        if (homeModel.getType() != null) {
            if (homeModel.getType().equals(NewHomeItemFragment.VIDEO)) {
                // A charged item whose buy status is not 2 shows a toast and opens the album
                // purchase screen. Otherwise the vertical player opens with the model.
                if (homeModel.getIsCharge() == 1 && homeModel.getBuyStatus() != 2) {
                    Toast.makeText(getActivity(), "视频未付费，请购买专辑", Toast.LENGTH_LONG).show();
                    StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
                    Bundle bundle = new Bundle();
                    // Passes the item's album id, whereas the album branches below pass the item's
                    // own id.
                    bundle.putString("albumid", homeModel.getAlbumId() + "");
                    bundle.putString("ispay", "pay");
                    showActivity(getActivity(), PayAlbumVideoActivity.class, bundle);
                } else {
                    List<AudioModel> audios = new ArrayList<>();
                    audios.add(homeModel);
                    Bundle bundle = new Bundle();
                    bundle.putString("pageName", "home");
                    bundle.putSerializable("HomeModel", homeModel);
                    showActivity(getActivity(), VerticalScreenPlayActivity.class, bundle);
                }

            } else if (homeModel.getType().equals(NewHomeItemFragment.ALBUM_VIDEO)) {

                StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
                Bundle bundle = new Bundle();
                bundle.putString("albumid", homeModel.getId() + "");
                // Album type 10 is sent as "pay" and any other type as "free".
                if (homeModel.getAlbumType() == 10)
                    bundle.putString("ispay", "pay");
                else
                    bundle.putString("ispay", "free");

                showActivity(getActivity(), PayAlbumVideoActivity.class, bundle);
            } else if (homeModel.getType().equals(SITEM_TYPE_ALBUM)) {
                StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
                Bundle bundle = new Bundle();
                bundle.putString("albumid", homeModel.getId() + "");
                if (homeModel.getAlbumType() == 10)
                    bundle.putString("ispay", "pay");
                else
                    bundle.putString("ispay", "free");

                showActivity(getActivity(), PayAlbumActivity.class, bundle);
            } else if (homeModel.getType().equals(SITEM_TYPE_AUDIO)) {
                // Uses the same charge check as the video branch, but the pay route opens
                // PayAlbumActivity.
                if (homeModel.getIsCharge() == 1 && homeModel.getBuyStatus() != 2) {
                    Toast.makeText(getActivity(), "单曲未付费，请购买专辑", Toast.LENGTH_LONG).show();
                    StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
                    Bundle bundle = new Bundle();
                    bundle.putString("albumid", homeModel.getAlbumId() + "");
                    bundle.putString("ispay", "pay");

                    showActivity(getActivity(), PayAlbumActivity.class, bundle);
                } else {
                    StatisticsHelper.onClickEvent(1, homeModel.getId(), 28);

                    List<AudioModel> audios = new ArrayList<AudioModel>();
                    audios.add(homeModel);
                    // Plays a one-item list starting at index 0, in cycle mode, with the not-paid
                    // filter policy.
                    PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                            .setIndex(0)
                            .setAudios(audios)
                            .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                            .setUBPlaySource(AbstractPlayList.UBPlaySource.SEARCH)
                            .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                            .build();
                    RouterMusicPlayerActivityHelper.startMusicPlayerActivity(getActivity(), config);
                }

            } else if (homeModel.getType().equals(SITEM_TYPE_BANNER)) {

                StatisticsHelper.onClickEvent(15, homeModel.getId(), 28);

                // Jump type 2 opens YouzanActivity with the jump url. Jump type 1 opens
                // YouzanActivity when is_youxuan is 1 and WebActivity otherwise. Any other jump
                // type only logs the click.
                if (homeModel.getJumpType() == 2) {
                    Trace.i("YouzanFragment", "url" + homeModel.getJumpUrl());
                    Intent intent1 = new Intent(getActivity(), YouzanActivity.class);
                    intent1.putExtra("url", homeModel.getJumpUrl());
                    intent1.putExtra("pageTag", "school");
                    context.startActivity(intent1);

                }// 如果点击内部界面
                else if (homeModel.getJumpType() == 1) {
                    if (homeModel.getIs_youxuan() == 1) {
                        Intent intent = new Intent(getActivity(), YouzanActivity.class);
                        intent.putExtra("url", homeModel.getJumpUrl());
                        intent.putExtra("pageTag", "school");
                        context.startActivity(intent);
                    } else {
                        WebViewDataModel webModel = WebViewDataModel.Builder.build(homeModel.getTitle(), homeModel.getJumpUrl(),
                                Shareable.ShareType.BANNER);
                        WebActivity.start(getActivity(), webModel);
                    }
                }

            } else {
                // Copies the fields the web screen needs into a ChildArticleModel; the counts and
                // the id are cast to int.
                StatisticsHelper.onClickEvent(7, homeModel.getId(), 28);

                // 文章被点击后，跳转到文章网页
                Bundle bundle = new Bundle();
                ChildArticleModel articleModel = new ChildArticleModel();
                articleModel.setTitle(homeModel.getTitle());
                articleModel.setUrl(homeModel.getUrl());
                articleModel.setShareUrl(homeModel.getShareUrl());
                articleModel.setImgUrl(homeModel.getImgUrl());
                articleModel.setSourcesId(homeModel.getSourcesId());
                articleModel.setPostCount((int)homeModel.getPostCount());
                articleModel.setCommentCount((int)homeModel.getCommentCount());
                articleModel.setId((int) homeModel.getId());
                articleModel.setHasPost(true);
                articleModel.setShareType(Shareable.ShareType.ARTICLE_FILTER);
                WebViewDataModel dataModel = WebViewDataModel.Builder.buildForArticle(articleModel);
                bundle.putSerializable("bean", dataModel);
                // Started for a result with request code 1.
                showActivityForResult(getActivity(), WebActivity.class, bundle, 1);
            }
        }
    }
}
