/*
 * Shows the parents' section as one scrolling list: a header with a banner carousel, three entry
 * buttons and two grid lists, then a feed of mixed items, then a fixed footer. initEventAndData
 * inflates the header and footer and asks ParentChildPresenter for four data sets, whose answers
 * come back through showContent, showBanner, showParentClass and showNewClass and fill views the
 * header created. Taps on feed, grid and banner items are routed by item type to player, payment,
 * article or comment screens, often logging a statistics event on the way. EventBus events update
 * the feed adapter and any visible row, and are ignored until showContent has set the adapter.
 */
package cn.bramevan.bramevan.ui.fragment.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.ChildAdapter;
import cn.bramevan.bramevan.adapter.ClassAdapter;
import cn.bramevan.bramevan.base.RootFragment;
import cn.bramevan.bramevan.base.contract.ParentChildContract;
import cn.bramevan.bramevan.bean.postjsonconstant.HomeModel;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.global.ViewJumpRouter;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.BannerModel;
import cn.bramevan.bramevan.network.response.dto.ChildArticleModel;
import cn.bramevan.bramevan.network.response.dto.Shareable;
import cn.bramevan.bramevan.network.response.dto.viewmodel.WebViewDataModel;
import cn.bramevan.bramevan.presenters.ParentChildPresenter;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.PostAudioComment;
import cn.bramevan.bramevan.transaction.event.PostComment;
import cn.bramevan.bramevan.ui.activities.account.YouzanActivity;
import cn.bramevan.bramevan.ui.activities.category.ClassificationSlidingActivity;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.common.CommentListActivity;
import cn.bramevan.bramevan.ui.activities.common.NewHomeItemFragment;
import cn.bramevan.bramevan.ui.activities.common.ParentsReadActivity;
import cn.bramevan.bramevan.ui.activities.common.SearchActivity;
import cn.bramevan.bramevan.ui.activities.common.WebActivity;
import cn.bramevan.bramevan.ui.activities.media.VerticalScreenPlayActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumVideoActivity;
import cn.bramevan.bramevan.ui.activities.scene.SceneActivity;
import cn.bramevan.bramevan.ui.view.BannerHelper;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.MGridLayoutManager;
import cn.bramevan.bramevan.ui.view.wraprecyclerview.HomeDataAdapter;
import cn.bramevan.bramevan.ui.view.wraprecyclerview.WrapRecyclerView;
import cn.bramevan.bramevan.util.OptionBarClick;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zhy.android.percent.support.PercentFrameLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 父母类
 */

public class PatentChildFragment extends RootFragment<ParentChildPresenter> implements ParentChildContract.View, View.OnClickListener {

    /**
     * Grid in the header that showParentClass fills; assigned in headerView, so it stays null
     * until initEventAndData has added the header.
     */
    private RecyclerView patent_child_rv;
    /**
     * Second header grid, filled by showNewClass; assigned in headerView like patent_child_rv.
     */
    private RecyclerView patent_child_class;
    /**
     * Header entries whose taps onClick routes by view id; their listeners are set in headerView.
     */
    private LinearLayout zhuanjia, bidu, bidux;

    /**
     * Type strings that goToActivity and goToPayActivity compare with HomeModel.getType(); in
     * goToActivity a type matching none of these or the NewHomeItemFragment constants is handled
     * as an article.
     */
    public static String SITEM_TYPE_ALBUM = "album";
    public static String SITEM_TYPE_AUDIO = "audio";
    public static String SITEM_TYPE_ARTICLE = "article";
    public static String SITEM_TYPE_BANNER = "banner";

    //.......................................图片轮播
    private ConvenientBanner convenientBanner;
    /**
     * Shown in place of the carousel when showBanner has no banners to display.
     */
    private ImageView defaultImage;
    /**
     * Created on the first non-empty showBanner call and reused on later calls through
     * updateBanner.
     */
    private BannerHelper secondBannerHelper;
    private PercentFrameLayout secondBannerLayout;
    //.......................................图片轮播

    private CustomTextView noMoreDataTv;//加载更多
    private ImageView animationIV;//加载更多
    private View footerView;
    private View headerView;

    private GridLayoutManager mgr;

    /**
     * Feed adapter, null until the first showContent call; each EventBus handler below returns
     * early while it is null. Data index k sits at layout position k + 1 in recyclerView because
     * the header occupies position 0.
     */
    private HomeDataAdapter adapter;
    /**
     * Bound from R.id.view_main by PatentChildFragment$$ViewBinder; holds the header, the feed
     * rows and the footer.
     */
    @Bind(R.id.view_main)
    WrapRecyclerView recyclerView;// 用自定义的recyclerView
    @Bind(R.id.searchView)
    LinearLayout searchView;

    @Bind(R.id.classTitleTv)
    TextView classTitleTv;

    @Override
    public void onResume() {
        super.onResume();
        // Shows the mini player again each time the fragment returns to the foreground.
        showMiniPlayer(mView);
    }

    @Override
    protected void initEventAndData() {
        super.initEventAndData();
        // The check keeps a repeated initEventAndData call from registering the same subscriber
        // twice; onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        stateMain();//隐藏所有加载动画
        // Header and footer go in before any data request, because headerView assigns the banner
        // and grid fields that the presenter's callbacks write into.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addHeaderView(headerView());
        recyclerView.addFooterView(footerView());
        // Four separate requests; the answers arrive through the View callbacks of this class.
        mPresenter.getContentData();
        mPresenter.getBannerData();
        mPresenter.getParentData();
        mPresenter.getNewData();

        // The search bar and title are bound layout views that this fragment makes visible, wires
        // to onClick and labels with its section title.
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnClickListener(this);
        classTitleTv.setText("父母");
        classTitleTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each case opens a fixed destination: search with type "1", the classification pager at
        // page 5, a fixed web page with pageTag "minee", the parents' reading screen at page 0, or
        // the scene list.
        switch (v.getId()) {
            case R.id.searchView:
                Bundle bundl = new Bundle();
                bundl.putString("type", "1");
                showActivity(getActivity(), SearchActivity.class, bundl);
                break;
            case R.id.zhuanjia:
                Bundle bundle = new Bundle();
                bundle.putString("pageTag", "type");
                bundle.putString("pagetype", "type");
                bundle.putInt("page", 5);
                showActivity(getActivity(), ClassificationSlidingActivity.class, bundle);
                break;
            case R.id.bidux:
                Intent intenttt = new Intent(getActivity(), YouzanActivity.class);
                intenttt.putExtra("url", "https://h5.youzan.com/v2/feature/18v7vee2j?ps=360");
                intenttt.putExtra("pageTag", "minee");
                context.startActivity(intenttt);
                break;
            case R.id.bidu:
                Bundle bundles = new Bundle();
                bundles.putString("pageTag", "read");
                bundles.putInt("page", 0);
                showActivity(getActivity(), ParentsReadActivity.class, bundles);
                break;
            case R.id.allSceneTv:
                showActivity(getActivity(), SceneActivity.class);
                break;
        }
    }

    @Override
    protected void initPresenter() {
        // Supplies the presenter whose data requests initEventAndData issues.
        mPresenter = new ParentChildPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_child;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus from delivering events to a destroyed fragment; paired with the
        // registration in initEventAndData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showContent(final List<HomeModel> homeModels) {
        // Each call replaces the adapter, so the event handlers work on the latest list. The click
        // listeners capture homeModels and look up the tapped item by the position HomeDataAdapter
        // reports.
        adapter = new HomeDataAdapter(homeModels);
        recyclerView.setAdapter(adapter);
// 设置item点击事件

        adapter.setOnItemClickLitener(new HomeDataAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(HomeDataAdapter adapter, int position) {
                HomeModel homeModel = homeModels.get(position);
                goToActivity(homeModel);
            }
        });
        // Comment-button taps: type 1 is handled as an article, any other value as audio, in
        // goCommentToActivity.
        adapter.setOnItemArticleClickLitener(new HomeDataAdapter.OnItemArticleClickLitener() {
            @Override
            public void OnItemArticle(HomeDataAdapter adapter, int position, int type) {
                HomeModel homeModel = homeModels.get(position);
                Trace.d("--------", "-----------------mDataModel.Sourcestype" + position);
                goCommentToActivity(homeModel, position, type);
            }
        });

        adapter.setOnItemArticleZanClickLitener(new HomeDataAdapter.OnItemArticleZanClickLitener() {
            @Override
            public void OnItemArticleZan(HomeDataAdapter adapter, int position, int type) {
                // Like taps delegate to OptionBarClick.favorite with the tapped item and the fixed
                // value 19.
                OptionBarClick.favorite(getActivity(), homeModels.get(position), 19);
            }
        });

        adapter.setOnItemShoppingClickLitener(new HomeDataAdapter.OnItemShoppingClickLitener() {
            @Override
            public void OnItemShoppingClick(HomeDataAdapter adapter, int position) {
                // The shopping button leads to a payment screen in each branch, whatever the
                // item's bought state; see goToPayActivity.
                HomeModel homeModel = homeModels.get(position);
                goToPayActivity(homeModel, position);
            }
        });
    }

    /**
     * 轮播图数据
     *
     * @param secondBannerModels
     */
    @Override
    public void showBanner(final List<BannerModel> secondBannerModels) {

        // Three outcomes: an empty list hides the whole banner layout and shows defaultImage; a
        // non-empty list shows the carousel; null hides only the carousel and shows defaultImage,
        // leaving secondBannerLayout's visibility as it was.
        if (secondBannerModels != null && secondBannerModels.isEmpty()) {
            secondBannerLayout.setVisibility(View.GONE);
            convenientBanner.setVisibility(View.GONE);
            defaultImage.setVisibility(View.VISIBLE);
        } else {
            if (secondBannerModels != null && secondBannerModels.size() > 0) {
                convenientBanner.setVisibility(View.VISIBLE);
                defaultImage.setVisibility(View.GONE);
                final BaseActivity activity = (BaseActivity) getActivity();
                // Looping is enabled only with more than one page: 1 banner gives false, 3 banners
                // give true.
                boolean isCanLoop = secondBannerModels.size() > 1;
                // The helper is built once; later calls pass updateBanner a listener bound to the
                // new list, so a tapped position indexes the banners currently shown.
                if (secondBannerHelper == null) {
                    secondBannerHelper = new BannerHelper(getActivity(), secondBannerLayout, convenientBanner, secondBannerModels, true, isCanLoop,
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    BannerModel banner = secondBannerModels.get(position);
                                    ViewJumpRouter.jump(activity, banner);
                                    enterBanner(banner, "second_banner_click");
                                }
                            }
                    );
                } else {
                    secondBannerHelper.updateBanner(getActivity(), secondBannerLayout, convenientBanner, secondBannerModels, true, isCanLoop,
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    BannerModel banner = secondBannerModels.get(position);
                                    ViewJumpRouter.jump(activity, banner);
                                    enterBanner(banner, "second_banner_click");
                                }
                            }
                    );
                }
            } else {
                convenientBanner.setVisibility(View.GONE);
                defaultImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Logs a banner click under key with a fixed location label and the image URL; the title
     * attribute is added only when the banner has a title.
     */
    private void enterBanner(BannerModel banner, String key) {
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("位置", "分类点播");
        attrs.put("图片", banner.getImgUrl());
        if (banner.getTitle() != null) {
            attrs.put("标题", banner.getTitle());
        }
        StatisticsHelper.event(context, key, attrs);
    }

    /**
     * 儿童专区
     *
     * @param homeModels
     */
    @Override
    public void showParentClass(final List<HomeModel> homeModels) {
        // A fresh layout manager and ChildAdapter on each call replace whatever the grid showed
        // before; taps reuse goToActivity, so grid items are routed by type exactly like feed
        // items.
        MGridLayoutManager linearLayoutManager = new MGridLayoutManager(getActivity());
        patent_child_rv.setLayoutManager(linearLayoutManager);
        ChildAdapter classAdapter = new ChildAdapter(homeModels);
        patent_child_rv.setAdapter(classAdapter);
        classAdapter.setOnItemClickListener(new ChildAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                goToActivity(homeModels.get(postion));
            }
        });
    }

    @Override
    public void showNewClass(final List<HomeModel> homeModels) {
        // Same pattern as showParentClass, but on the second header grid and with ClassAdapter.
        MGridLayoutManager linearLayoutManager = new MGridLayoutManager(getActivity());
        patent_child_class.setLayoutManager(linearLayoutManager);
        ClassAdapter classAdapter = new ClassAdapter(homeModels);
        patent_child_class.setAdapter(classAdapter);
        classAdapter.setOnItemClickListener(new ClassAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                goToActivity(homeModels.get(postion));
            }
        });
    }

    /**
     * Builds a footer that shows the no-more-data text with the loading animation hidden; nothing
     * in this class switches it to a loading state.
     */
    private View footerView() {
        footerView = getActivity().getLayoutInflater().inflate(
                R.layout.category_footer, null, false);
        noMoreDataTv = (CustomTextView) footerView.findViewById(R.id.no_more_data_tv);
        animationIV = (ImageView) footerView.findViewById(R.id.animationIV);

        animationIV.setVisibility(View.GONE);
        noMoreDataTv.setVisibility(View.VISIBLE);
        return footerView;
    }

    @Override
    public void stateLoading() {

    }

    @Override
    public Context getCotext() {
        // Returns the same context field this fragment uses to start activities directly.
        return context;
    }

    /**
     * Inflates the header without a parent and caches the banner, default image, entry and grid
     * views in fields; the show callbacks rely on these fields, so this has to run before any data
     * arrives.
     */
    private View headerView() {
        headerView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_child_header, null, false);

        secondBannerLayout = (PercentFrameLayout) headerView.findViewById(R.id.banner_layout_story);
        convenientBanner = (ConvenientBanner) headerView.findViewById(R.id.convenientBanner);
        defaultImage = (ImageView) headerView.findViewById(R.id.defaultImage);
        zhuanjia = (LinearLayout) headerView.findViewById(R.id.zhuanjia);
        bidu = (LinearLayout) headerView.findViewById(R.id.bidu);
        bidux = (LinearLayout) headerView.findViewById(R.id.bidux);
        patent_child_rv = (RecyclerView) headerView.findViewById(R.id.patent_child_rv);
        patent_child_class = (RecyclerView) headerView.findViewById(R.id.patent_child_class);
        zhuanjia.setOnClickListener(this);
        bidu.setOnClickListener(this);
        bidux.setOnClickListener(this);
        return headerView;
    }

    //专辑，单曲跳入
    private void goToActivity(HomeModel homeModel) {
        // A null type matches no branch and the tap does nothing. Otherwise the type picks the
        // screen, and a type not matched below falls through to the article branch.
        if (homeModel.getType() != null) {
            // A video is locked when it is charged and not bought: isCharge 1 with buyStatus 0
            // opens the video payment page for its parent album (getAlbumId, not the item id),
            // while isCharge 1 with buyStatus 2 plays it.
            if (homeModel.getType().equals(NewHomeItemFragment.VIDEO)) {
                //视频

                if (homeModel.getIsCharge() == 1 && homeModel.getBuyStatus() != 2) {
                    Toast.makeText(getActivity(), "视频未付费，请购买专辑", Toast.LENGTH_LONG).show();
                    StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
                    Bundle bundle = new Bundle();
                    bundle.putString("albumid", homeModel.getAlbumId() + "");
                    bundle.putString("ispay", "pay");
                    showActivity(getActivity(), PayAlbumVideoActivity.class, bundle);
                } else {
                    List<AudioModel> videos = new ArrayList<>();
                    videos.add(homeModel);
                    // Playable videos go to the vertical player as the serialized HomeModel with
                    // pageName "home".
                    Bundle bundle = new Bundle();
                    bundle.putString("pageName", "home");
                    bundle.putSerializable("HomeModel", homeModel);
                    showActivity(getActivity(), VerticalScreenPlayActivity.class, bundle);
                }
            } else if (homeModel.getType().equals(NewHomeItemFragment.ALBUM_VIDEO)) {
                //视频专辑
                //付费统计（首页进入）
                StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
                // Video albums pass their own id; albumType 10 marks the page as "pay", any other
                // value as "free".
                Bundle bundle = new Bundle();
                bundle.putString("albumid", homeModel.getId() + "");
                if (homeModel.getAlbumType() == 10) {
                    bundle.putString("ispay", "pay");
                } else {
                    bundle.putString("ispay", "free");
                }
                showActivity(getActivity(), PayAlbumVideoActivity.class, bundle);
            } else if (homeModel.getType().equals(SITEM_TYPE_ALBUM)) {
                //付费统计（首页进入）
                StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
                // Audio albums follow the same id and albumType rule but open PayAlbumActivity.
                Bundle bundle = new Bundle();
                bundle.putString("albumid", homeModel.getId() + "");
                if (homeModel.getAlbumType() == 10) {
                    bundle.putString("ispay", "pay");
                } else {
                    bundle.putString("ispay", "free");
                }
                showActivity(getActivity(), PayAlbumActivity.class, bundle);
            } else if (homeModel.getType().equals(SITEM_TYPE_AUDIO)) {
                // Same charged-and-not-bought test as for videos; a locked track sends the user to
                // its album's payment page.
                if (homeModel.getIsCharge() == 1 && homeModel.getBuyStatus() != 2) {
                    Toast.makeText(getActivity(), "单曲未付费，请购买专辑", Toast.LENGTH_LONG).show();
                    StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
                    Bundle bundle = new Bundle();
                    bundle.putString("albumid", homeModel.getAlbumId() + "");
                    bundle.putString("ispay", "pay");
                    showActivity(getActivity(), PayAlbumActivity.class, bundle);
                } else {
                    // A playable track is logged with event code 1 rather than the payment code 3
                    // used above.
                    StatisticsHelper.onClickEvent(1, homeModel.getId(), 28);
                    List<AudioModel> list = new ArrayList<>();
                    list.add(homeModel);
                    // Builds a one-track playlist starting at index 0 with the SINGLE_CYCLE play
                    // mode and the FILTER_NOT_PAYED filter policy, and hands it to the music
                    // player.
                    PlayListDataConfiguration config = new PlayListDataConfiguration.Builder().setIndex(0)
                            .setAudios(list)
                            .setPlayMode(AbstractPlayList.PlayMode.SINGLE_CYCLE)
                            .setUBPlaySource(AbstractPlayList.UBPlaySource.HOME_ALBUM_THRESS)
                            .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                            .build();
                    RouterMusicPlayerActivityHelper.startMusicPlayerActivity(getActivity(), config);
                }
            } else if (homeModel.getType().equals(SITEM_TYPE_BANNER)) {
                // Banner-type feed items: jumpType 2, or jumpType 1 with is_youxuan 1, open the
                // jump URL in the same activity the bidux entry uses, with pageTag "school"; any
                // other jumpType 1 item opens WebActivity with banner sharing; other jumpType
                // values only log the click.
                StatisticsHelper.onClickEvent(15, homeModel.getId(), 28);
                if (homeModel.getJumpType() == 2) {
                    Trace.i("YouzanFragment", "url" + homeModel.getJumpUrl());
                    Intent intent = new Intent(getActivity(), YouzanActivity.class);
                    intent.putExtra("url", homeModel.getJumpUrl());
                    intent.putExtra("pageTag", "school");
                    context.startActivity(intent);
                } else if (homeModel.getJumpType() == 1) {
                    if (homeModel.getIs_youxuan() == 1) {
                        Intent intent = new Intent(getActivity(), YouzanActivity.class);
                        intent.putExtra("url", homeModel.getJumpUrl());
                        intent.putExtra("pageTag", "school");
                        context.startActivity(intent);
                    } else {
                        WebViewDataModel webViewDataModel = WebViewDataModel.Builder.build(homeModel.getTitle(), homeModel.getJumpUrl(), Shareable.ShareType.BANNER);
                        WebActivity.start(getActivity(), webViewDataModel);
                    }
                }
            } else {
                //文章
                StatisticsHelper.onClickEvent(7, homeModel.getId(), 28);
                // Article fallback: copies the fields the web screen needs into a
                // ChildArticleModel, casting the long counts and id to int, and opens WebActivity
                // for a result with request code 1.
                Bundle bundle = new Bundle();
                ChildArticleModel articleModel = new ChildArticleModel();
                articleModel.setTitle(homeModel.getTitle());
                articleModel.setUrl(homeModel.getUrl());
                articleModel.setShareUrl(homeModel.getShareUrl());
                articleModel.setImgUrl(homeModel.getImgUrl());
                articleModel.setSourcesId(homeModel.getSourcesId());
                articleModel.setPostCount((int) homeModel.getPostCount());
                articleModel.setCommentCount((int) homeModel.getCommentCount());
                articleModel.setId((int) homeModel.getId());
                articleModel.setHasPost(true);
                articleModel.setShareType(Shareable.ShareType.ARTICLE_FILTER);
                WebViewDataModel dataModel = WebViewDataModel.Builder.buildForArticle(articleModel);
                bundle.putSerializable("bean", dataModel);
                showActivityForResult(getActivity(), WebActivity.class, bundle, 1);
            }
        }
    }

    //付费界面
    private void goToPayActivity(HomeModel homeModel, int position) {
        // The warning toast appears for charged or albumType 10 items whose buyStatus is not 2,
        // but the navigation below happens whether or not it is shown.
        if (homeModel.getIsCharge() == 1 || homeModel.getAlbumType() == 10) {
            //未付费
            if (homeModel.getBuyStatus() != 2) {
                Toast.makeText(getActivity(), "视频未付费，请购买专辑", Toast.LENGTH_LONG).show();
            }
        }

        // Videos open their parent album's video payment page; albums and video albums use their
        // own id, albums being "pay" only for albumType 10 and video albums always "pay"; any
        // other type opens the parent album's audio payment page as "pay".
        if (homeModel.getType().equals(NewHomeItemFragment.VIDEO)) {
            //付费统计（首页进入）
            StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
            Bundle bundle = new Bundle();
            bundle.putString("albumid", homeModel.getAlbumId() + "");
            bundle.putString("ispay", "pay");
            showActivity(getActivity(), PayAlbumVideoActivity.class, bundle);
        } else if (homeModel.getType().equals(SITEM_TYPE_ALBUM)) {
            //付费统计（首页进入）
            StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
            Bundle bundle = new Bundle();
            bundle.putString("albumid", homeModel.getId() + "");
            if (homeModel.getAlbumType() == 10) {
                bundle.putString("ispay", "pay");
            } else {
                bundle.putString("ispay", "free");
            }
            showActivity(getActivity(), PayAlbumActivity.class, bundle);
        } else if (homeModel.getType().equals(NewHomeItemFragment.ALBUM_VIDEO)) {
            //付费统计（首页进入）
            StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
            Bundle bundle = new Bundle();
            bundle.putString("albumid", homeModel.getId() + "");
            bundle.putString("ispay", "pay");
            showActivity(getActivity(), PayAlbumVideoActivity.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("albumid", homeModel.getAlbumId() + "");
            bundle.putString("ispay", "pay");
            showActivity(getActivity(), PayAlbumActivity.class, bundle);
        }
    }

    //评论界面
    private void goCommentToActivity(HomeModel homeModel, int position, int type) {
        // Type 1 opens the article in WebActivity (request code 1) tagged with source type 1, the
        // list position and the comment count; any other type opens CommentListActivity (request
        // code 6) for the audio item.
        if (type == 1) {
            //文章
            StatisticsHelper.onClickEvent(7, homeModel.getId(), 28);
            Bundle bundle = new Bundle();
            ChildArticleModel articleModel = new ChildArticleModel();
            articleModel.setTitle(homeModel.getTitle());
            articleModel.setUrl(homeModel.getUrl());
            articleModel.setShareUrl(homeModel.getShareUrl());
            articleModel.setImgUrl(homeModel.getImgUrl());
            articleModel.setSourcesId(homeModel.getSourcesId());
            articleModel.setPostCount((int) homeModel.getPostCount());
            articleModel.setCommentCount((int) homeModel.getCommentCount());
            articleModel.setId((int) homeModel.getId());
            articleModel.setHasPost(true);
            articleModel.setShareType(Shareable.ShareType.ARTICLE_FILTER);
            WebViewDataModel dataModel = WebViewDataModel.Builder.buildForArticle(articleModel);
            dataModel.setSourcestype(1);
            dataModel.setPosition(position);
            dataModel.setCommentCount((int) homeModel.getCommentCount());
            bundle.putSerializable("bean", dataModel);
            showActivityForResult(getActivity(), WebActivity.class, bundle, 1);
        } else {
            //音频
            Bundle bundle = new Bundle();
            // Writes source type and position into the HomeModel taken from the list given to the
            // adapter, before serializing it into the bundle.
            homeModel.setSourcestype(1);
            homeModel.setPosition(position);
            bundle.putSerializable("bundle_audio", homeModel);//Sourcestype是区分是首页还是单曲界面
            showActivityForResult(getActivity(), CommentListActivity.class, bundle, 6);
        }

    }

    /**
     * EventBus delivers this on the main thread. It matches feed items whose id equals
     * event.getPosition(), updates the row only if it is laid out, and writes the new values into
     * the adapter data either way so a later rebind shows them.
     */
    public void onEventMainThread(PostComment event) {
        // Does nothing until showContent has set the adapter.
        if (adapter == null) {
            return;
        }
        for (int k = 0; k < adapter.getData().size(); k++) {
            if (adapter.getData().get(k).getId() == event.getPosition()) {
                // k + 1 skips the header: the data item at index 4 sits at layout position 5. A
                // null holder means the row is not laid out.
                HomeDataAdapter.ViewHolder viewHolder = (HomeDataAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(k + 1);
                // the holder is null when the item is not laid out
                if (viewHolder != null) {
                    // The comment count goes to articlePinhglun, the value of event.getType() to
                    // articleHymn, and isHasPost picks the filled or plain like icon.
                    String numb = event.comment + "";
                    ((HomeDataAdapter.ArticleHolder) viewHolder).articlePinhglun.setText(numb);
                    ((HomeDataAdapter.ArticleHolder) viewHolder).articleHymn.setText(event.getType() + "");

                    if (event.isHasPost()) {
                        ((HomeDataAdapter.ArticleHolder) viewHolder).article_hym.setImageResource(R.drawable.ico_home_dianzan_pass);
                    } else {
                        ((HomeDataAdapter.ArticleHolder) viewHolder).article_hym.setImageResource(R.drawable.ico_home_dianzan_normal);
                    }
                }

                // Runs whether or not the row is visible, keeping the adapter's data in step with
                // the event.
                adapter.HomeDataAdapterDf(k, event.getComment(), event.getType(), event.isHasPost());
            }
        }
    }

    /**
     * Audio version of the PostComment handler: only the comment count changes, in the visible
     * AudioHolder and in the adapter data.
     */
    public void onEventMainThread(PostAudioComment event) {
        if (adapter == null) {
            return;
        }
        for (int k = 0; k < adapter.getData().size(); k++) {
            if (adapter.getData().get(k).getId() == event.getPosition()) {
                HomeDataAdapter.ViewHolder viewHolder = (HomeDataAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(k + 1);
                if (viewHolder != null) {
                    String numb = event.comment + "";
                    ((HomeDataAdapter.AudioHolder) viewHolder).audioPinhglun.setText(numb);
                }
                adapter.HomeDataAdapterDf(k, event.getComment());
            }
        }
    }

    /**
     * event.list holds ids as strings; each is parsed to long and compared with every feed item,
     * so an id listed twice is counted twice, and a non-numeric id throws NumberFormatException.
     */
    public void onEventMainThread(CollectionsAddSuccessEvent event) {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < event.list.size(); i++) {
            for (int k = 0; k < adapter.getData().size(); k++) {
                if (adapter.getData().get(k).getId() == Long.parseLong(event.list.get(i))) {
                    HomeDataAdapter.ViewHolder viewHolder = (HomeDataAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(k + 1);
                    if (viewHolder != null) {
                        ((HomeDataAdapter.AudioHolder) viewHolder).love_audio.setImageResource(R.drawable.ico_home_zhuanji_xihuan_true);
                        // The new count comes from the visible text, not the model: a row showing
                        // "12" becomes 13 and the adapter stores 13 with the liked flag. Rows that
                        // are not laid out are left unchanged, since the adapter update sits
                        // inside the holder check.
                        int num = Integer.parseInt(((HomeDataAdapter.AudioHolder) viewHolder).audioHymn.getText().toString());
                        ((HomeDataAdapter.AudioHolder) viewHolder).audioHymn.setText((num + 1) + "");
                        adapter.HomeDataAdapterLove(k, num + 1, true);
                    }
                }
            }
        }
    }

    /**
     * Mirror of the add handler: the plain icon, and the count read from the row text minus one,
     * so "12" becomes 11, stored with the flag false.
     */
    public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
        //取消收藏
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < event.list.size(); i++) {
            for (int k = 0; k < adapter.getData().size(); k++) {
                if (adapter.getData().get(k).getId() == Long.parseLong(event.list.get(i))) {
                    HomeDataAdapter.ViewHolder viewHolder = (HomeDataAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(k + 1);
                    if (viewHolder != null) {
                        ((HomeDataAdapter.AudioHolder) viewHolder).love_audio.setImageResource(R.drawable.ico_home_zhuanji_xihuan_normal);
                        int num = Integer.parseInt(((HomeDataAdapter.AudioHolder) viewHolder).audioHymn.getText().toString());
                        ((HomeDataAdapter.AudioHolder) viewHolder).audioHymn.setText((num - 1) + "");
                        adapter.HomeDataAdapterLove(k, num - 1, false);
                    }
                }
            }
        }
    }

}
