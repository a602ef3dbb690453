/*
 * Builds a screen whose single header holds a banner carousel, three image tiles, six age buttons
 * and several three-column text grids, above a body list driven by a HomeDataAdapter that starts
 * empty. onCreateView inflates the layout and wires every widget through initWidget. It then fires
 * independent requests for education categories, scenes, article categories, tile images and
 * banners, and each callback fills only its own grid or image, so the order in which they return
 * does not matter. A retry button repeats those requests. While the fragment is alive it is
 * registered with EventBus, and comment, like and collection events patch both the adapter data
 * and the visible row in place.
 */
package cn.bramevan.bramevan.ui.fragment.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.DividerGridItemDecoration;
import cn.bramevan.bramevan.adapter.GridAdapter;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.postjsonconstant.HomeModel;
import cn.bramevan.bramevan.bean.postjsonconstant.ImgDataList;
import cn.bramevan.bramevan.bean.postjsonconstant.SchoolBean;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.global.ViewJumpRouter;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCachedCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCachedCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.deprecated.BannerServer;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.enums.HttpResponseCodePolicy;
import cn.bramevan.bramevan.network.enums.RequestCachePolicy;
import cn.bramevan.bramevan.network.interfaces.IRequestSceneAuidosCallback;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.BannerModel;
import cn.bramevan.bramevan.network.response.dto.ChildArticleModel;
import cn.bramevan.bramevan.network.response.dto.LabelContentType;
import cn.bramevan.bramevan.network.response.dto.ProgramModel;
import cn.bramevan.bramevan.network.response.dto.SceneModel;
import cn.bramevan.bramevan.network.response.dto.Shareable;
import cn.bramevan.bramevan.network.response.dto.analysis.NewResponseModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.network.response.dto.viewmodel.WebViewDataModel;
import cn.bramevan.bramevan.network.ximalaya.ui.XimalayaAlbumActivity;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.PostAudioComment;
import cn.bramevan.bramevan.transaction.event.PostComment;
import cn.bramevan.bramevan.ui.activities.account.YouzanActivity;
import cn.bramevan.bramevan.ui.activities.category.ClassificationSlidingActivity;
import cn.bramevan.bramevan.ui.activities.common.CommentListActivity;
import cn.bramevan.bramevan.ui.activities.common.NewHomeItemFragment;
import cn.bramevan.bramevan.ui.activities.common.ParentsReadActivity;
import cn.bramevan.bramevan.ui.activities.common.PayAlbumListActivity;
import cn.bramevan.bramevan.ui.activities.common.SearchActivity;
import cn.bramevan.bramevan.ui.activities.common.TimeActivity;
import cn.bramevan.bramevan.ui.activities.common.WebActivity;
import cn.bramevan.bramevan.ui.activities.media.VerticalScreenPlayActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumVideoActivity;
import cn.bramevan.bramevan.ui.activities.scene.SceneActivity;
import cn.bramevan.bramevan.ui.view.BannerHelper;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.RatioLayout;
import cn.bramevan.bramevan.ui.view.wraprecyclerview.FastScrollManger;
import cn.bramevan.bramevan.ui.view.wraprecyclerview.HomeDataAdapter;
import cn.bramevan.bramevan.ui.view.wraprecyclerview.WrapRecyclerView;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.zhy.android.percent.support.PercentFrameLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick switch serves every header tile and age
 * button that initPayedHeaderView registers with this. The private navigation helpers further down
 * turn a HomeModel into a Bundle or Intent for the destination activity.
 */
public class SchoolFragment extends BaseFragment implements View.OnClickListener {

    /** 布局 **/
    private View parentView;
    // 小学堂当前页：年龄分类
    private LinearLayout schoolNum;
    //宝宝年龄
    private String babyAge = "0";
    // 小学堂当前页：亲子主题
    private LinearLayout  schoolParents;
    // 小学堂当前页：音乐场景
    private LinearLayout  schoolScene;
    /**
     * Header entry whose click opens the education page with whatever labelEduList holds at that
     * moment.
     */
    private LinearLayout schoolClassify;
    /**
     * Grid with the fixed five listening entries that doLogin installs; it carries both divider
     * decorations.
     */
    private RecyclerView schoolRecycler;
    /**
     * Grid of article category names, filled by requestCategories from paList.
     */
    private RecyclerView parentsRecycler;
    /**
     * Grid of scene titles, filled by handleResponse from the cached and the fresh scene response.
     */
    private RecyclerView gridRecycler;
    /**
     * Grid of education category titles, filled by loadProgramData.
     */
    private RecyclerView typeGridRecycler;
    /**
     * Clickable image tiles; doLogImg hides schoolKx when its image URL comes back empty, and
     * nothing here shows it again.
     */
    private RatioLayout schoolPay;
    private RatioLayout schoolXm;
    private RatioLayout schoolKx;
    /**
     * Image views whose URLs come from the get_course_index_image response, each with a default
     * drawable while loading or on failure.
     */
    private ImageView schoolImg;
    private ImageView schoolImgKx;
    private ImageView schoolPayImg;
    /**
     * Age buttons one to six; onClick maps them to page indexes 0 to 5 of the age page.
     */
    private CustomTextView oneTxt,twoTxt,threeTxt,fourTxt,fiveTxt,sixTxt;
    private List<ProgramModel> programModels = new ArrayList<>();
    private String[] name = new String[]{"心理发展", "家庭信念", "教育", "营养", "游戏", "安全", "生长发育", "父母策略", "最新动态"};
    /**
     * Backing list handed to the parents grid adapter; requestCategories clears and refills this
     * same instance on each non-empty response.
     */
    private List<String> paList = new ArrayList<>();
    /**
     * Reused by the six age-button cases of onClick, which overwrite it on every click, so it
     * never carries state from one click to the next.
     */
    private Bundle bundle;
    /**
     * Serialized into the Bundle by both the education grid item click and the school_classify
     * click; it stays empty until loadProgramData first succeeds with a non-empty list.
     */
    private ArrayList<LabelContentType> labelEduList = new ArrayList<>();
    private List<ImgDataList> imgData=new ArrayList<>();
    /**
     * Outer list; the one header added in initWidget sits at layout position 0, so adapter item k
     * is laid out at position k+1, which the EventBus handlers rely on.
     */
    private WrapRecyclerView recyclerView;
    /**
     * Created in doLodRcview; the EventBus handlers scan adapter.getData() to find rows by id.
     */
    private HomeDataAdapter adapter;
    /**
     * Shown when the device is offline at creation and hidden by the first successful doLogImg
     * response.
     */
    private View nodata_layout;
    //第一个banner
    private PercentFrameLayout firstBannerLayout;
    /**
     * Carousel and its placeholder image; initBanners shows exactly one of them depending on
     * whether banners came back.
     */
    private ConvenientBanner convenientBanner;
    private ImageView firstDefaultImage;
    /**
     * Created lazily on the first non-empty banner result and updated on later ones, so the
     * carousel is built once per view.
     */
    private BannerHelper firstBannerHelper;
    /**
     * Refilled in place by loadBannerData; the carousel click listeners read it at click time, so
     * a position always indexes the latest list.
     */
    private List<BannerModel> firstBannerModels = new ArrayList<>();
    /**
     * Type strings compared with HomeModel.getType() in goToActivity and goToPayActivity to choose
     * the destination screen.
     */
    public static String SITEM_TYPE_ALBUM = "album";
    public static String SITEM_TYPE_AUDIO = "audio";
    public static String SITEM_TYPE_ARTICLE = "article";
    public static String SITEM_TYPE_BANNER = "banner";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView; without it EventBus would keep a reference
        // to this fragment and keep calling its onEventMainThread methods after it is destroyed.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View views = inflater.inflate(R.layout.fragment_school, container, false);

        // babyAge treats the birthday as seconds, scales it to milliseconds and subtracts one day
        // (86,400,000 ms); for example a birthday of 1,000,000 gives 1,000,000,000 − 86,400,000 =
        // 913,600,000. With no primary baby it stays "0". requestCategories later sends this
        // string to the server.
        if (UserManager.getInstance().findPrimaryBaby() != null) {
            babyAge = String.valueOf((UserManager.getInstance().findPrimaryBaby().getBirthday() * 1000L) - (24 * 60 * 60 * 1000L));
        } else {
            babyAge = "0";
        }
        // Must be assigned before initWidget, which looks up every view through parentView.
        parentView = views;

        // initWidget creates recyclerView and the header views, so it has to run before
        // doLodRcview installs the adapter and before any request callback touches a grid or
        // image.
        initWidget();

        doLodRcview();

        // The following requests are asynchronous and independent; each writes only to its own
        // widgets.
        loadProgramData();

        requestDataForRefresh();

        requestCategories();

        doLogin();

        doLogImg();

        loadBannerData();

        // These Ximalaya requests are started here and in retry, but nothing in this fragment
        // reads their results.
        RequestHelper.requestXimalayaAlbumIds(context);
        RequestHelper.requestXimalayaData(context);
        // The isRegistered check keeps a second onCreateView (a recreated view without onDestroy)
        // from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        return views;
    }

    /**
     * 实例化组件
     */
    private void initWidget() {
        nodata_layout = parentView.findViewById(R.id.nodata_layout);
        recyclerView = (WrapRecyclerView) parentView.findViewById(R.id.recyclerView);
        // FastScrollManger serves as the vertical layout manager of the outer list.
        FastScrollManger linearLayoutManager = new FastScrollManger(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The header is added before doLodRcview sets the adapter, which puts it at layout
        // position 0 ahead of every data row.
        recyclerView.addHeaderView(headerView());
        // Pauses ImageLoader while the list is being dragged or is flinging and resumes it once
        // scrolling stops, so image decoding does not compete with scrolling.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // 空闲状态
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        break;
                    // 拖动状态
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ImageLoader.getInstance().pause();
                        break;
                    // 惯性滑动状态
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoader.getInstance().pause();
                        break;
                }
            }
        });


        // Connectivity is checked only once, at creation; later changes are reflected only through
        // doLogImg hiding this layout on success.
        if (!Utils.isNetworkAvailable(context)){
            nodata_layout.setVisibility(View.VISIBLE);
        }else {
            nodata_layout.setVisibility(View.GONE);
        }
        // The retry text lives in nodata_layout, so it can only be tapped while that layout is
        // visible.
        CustomTextView retryText = (CustomTextView) parentView.findViewById(R.id.request_tv);
        // The retry button re-runs the creation-time requests, including loadBannerData.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestDataForRefresh();

                loadProgramData();

                requestCategories();

                doLogin();

                doLogImg();

                loadBannerData();

                RequestHelper.requestXimalayaAlbumIds(context);
                RequestHelper.requestXimalayaData(context);

            }
        });
    }

    private View headerView() {
        // Inflated with a null root, so the header's root layout parameters from XML are not
        // applied; its children are what initPayedHeaderView looks up.
        View header = getActivity().getLayoutInflater().inflate(R.layout.school_head, null, false);
        initPayedHeaderView(header);
        return header;
    }

    /**
     * Looks up every header widget, gives each grid a fixed three-column layout, adds dividers and
     * routes all tile and button clicks to this fragment's onClick.
     */
    private void initPayedHeaderView(View views) {

        firstBannerLayout = (PercentFrameLayout) views.findViewById(R.id.firstBanner);
        convenientBanner = (ConvenientBanner) views.findViewById(R.id.convenientBanner);
        firstDefaultImage = (ImageView) views.findViewById(R.id.defaultImage);

        schoolNum = (LinearLayout) views.findViewById(R.id.school_num);

        schoolPayImg = (ImageView) views.findViewById(R.id.school_pay_img);
        schoolImg = (ImageView) views.findViewById(R.id.school_img_xm);
        schoolImgKx = (ImageView) views.findViewById(R.id.school_img_kx);

        schoolPay = (RatioLayout) views.findViewById(R.id.school_pay);
        schoolXm = (RatioLayout) views.findViewById(R.id.school_xm);
        schoolKx = (RatioLayout) views.findViewById(R.id.school_kx);

        schoolClassify = (LinearLayout) views.findViewById(R.id.school_classify);

        //小学堂/亲子主题
        schoolParents = (LinearLayout) views.findViewById(R.id.school_parents);

        schoolScene = (LinearLayout) views.findViewById(R.id.school_scene);

        schoolRecycler = (RecyclerView) views.findViewById(R.id.school_recycler);
        oneTxt= (CustomTextView) views.findViewById(R.id.one_txt);
        twoTxt= (CustomTextView) views.findViewById(R.id.two_txt);
        threeTxt= (CustomTextView) views.findViewById(R.id.three_txt);
        fourTxt= (CustomTextView) views.findViewById(R.id.four_txt);
        fiveTxt= (CustomTextView) views.findViewById(R.id.five_txt);
        sixTxt= (CustomTextView) views.findViewById(R.id.six_txt);



        parentsRecycler = (RecyclerView) views.findViewById(R.id.parents_grid_recycler);
        gridRecycler = (RecyclerView) views.findViewById(R.id.grid_recycler);
        typeGridRecycler = (RecyclerView) views.findViewById(R.id.type_grid_recycler);
        // All four grid managers refuse scrolling in both directions, so each grid lays out all of
        // its rows at full height inside the outer list instead of scrolling on its own.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        GridLayoutManager parentsGridLayoutManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        GridLayoutManager schoolgridLayoutManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        // Two decorations: divider is built with argument 1 and a 2px size, divider2 with argument
        // 0 and a 1px size; each colour value is passed as written.
        DividerGridItemDecoration divider = new DividerGridItemDecoration(1);
        divider.setSize(2);
        divider.setColor(0xECECEC);

        DividerGridItemDecoration divider2 = new DividerGridItemDecoration(0);
        divider2.setSize(1);
        divider2.setColor(0xFFECECEC);

        gridRecycler.setLayoutManager(gridLayoutManager);
        gridRecycler.addItemDecoration(divider2);
        // schoolRecycler receives divider2 here and divider further down, so both decorations draw
        // on it in the order they were added.
        schoolRecycler.addItemDecoration(divider2);
        typeGridRecycler.setLayoutManager(gridLayoutManager1);
        parentsRecycler.setLayoutManager(parentsGridLayoutManager);
        schoolRecycler.setLayoutManager(schoolgridLayoutManager);
        schoolRecycler.addItemDecoration(divider);
        // Nested scrolling is turned off on every inner grid so that scroll gestures go to the
        // outer list.
        schoolRecycler.setNestedScrollingEnabled(false);
        parentsRecycler.setNestedScrollingEnabled(false);
        typeGridRecycler.setNestedScrollingEnabled(false);
        gridRecycler.setNestedScrollingEnabled(false);
        typeGridRecycler.addItemDecoration(divider2);
        parentsRecycler.addItemDecoration(divider2);


        // Every one of these views dispatches to onClick, which switches on the view id.
        schoolScene.setOnClickListener(this);
        schoolParents.setOnClickListener(this);
        schoolClassify.setOnClickListener(this);
        schoolPay.setOnClickListener(this);
        schoolKx.setOnClickListener(this);
        schoolXm.setOnClickListener(this);
        oneTxt.setOnClickListener(this);
        twoTxt.setOnClickListener(this);
        threeTxt.setOnClickListener(this);
        fourTxt.setOnClickListener(this);
        fiveTxt.setOnClickListener(this);
        sixTxt.setOnClickListener(this);
        schoolNum.setOnClickListener(this);
    }



    /**
     * 加载教育体系分类数据
     */
    private void loadProgramData() {
        // Requests the education category list and, on success, rebuilds labelEduList and installs
        // a fresh adapter on typeGridRecycler. Failures are ignored, so the grid keeps what it
        // had.
        AccoutServer server = new AccoutServer();
        IHttpBusinessPhpDataCallback<SchoolBean> callBack =new IHttpBusinessPhpDataCallback<SchoolBean>() {
            @Override
            public void onSuccess(int statusCode, IHttpResponseBusinessData<SchoolBean> responseData) {
                List<String> typeGridList = new ArrayList<>();
                SchoolBean bean=responseData.businessData();

                // When the list is null or empty, labelEduList is not cleared and keeps earlier
                // entries, while the grid below is still replaced by an adapter over an empty
                // typeGridList.
                if(bean.getData().getList()!=null&&bean.getData().getList().size()>0){

                    labelEduList.clear();
                    for(int i=0;i<bean.getData().getList().size();i++){
                        LabelContentType labelEduType = new LabelContentType();
                        // The label id is the loop index and typeID is the server id as text; for
                        // the third entry with server id 42 that gives id 2 and typeID "42".
                        labelEduType.setId(i);
                        labelEduType.setName(bean.getData().getList().get(i).getTitle());
                        labelEduType.setTypeID(bean.getData().getList().get(i).getId()+"");
                        // labelEduList is a field, cleared before this loop, so each successful
                        // call, including one from retry, replaces earlier entries. The
                        // school_classify click also passes this list.
                        labelEduList.add(labelEduType);
                        typeGridList.add(bean.getData().getList().get(i).getTitle());
                        Logger.d("-----------"+bean.getData().getList().get(i).getTitle());
                    }

                }
                // A new adapter is installed on every success, so a retry replaces the previous
                // click listener and titles together.
                GridAdapter grAdapt = new GridAdapter(getActivity(), typeGridList);
                typeGridRecycler.setAdapter(grAdapt);
                grAdapt.setOnItemClickListener(new GridAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int postion) {
                        StatisticsHelper.onClickEvent(16, labelEduList.get(postion).getId().intValue(), 29);
                        Bundle bundle=new Bundle();
                        bundle.putString("pageTag","edu");
                        // The page index is the clicked position, which equals the label's id
                        // because ids were assigned from the loop index.
                        bundle.putInt("page",postion);
                        bundle.putSerializable("labelList",labelEduList);
                        showActivity(getActivity(),ClassificationSlidingActivity.class,bundle);
                    }
                });
            }

            // Errors are swallowed; nothing is shown to the user.
            @Override
            public void onFailure(int statusCode, String error) {

            }
        };
        // The action name selects what the PHP endpoint returns; newPhpPost sends this JSON and
        // parses the reply as a SchoolBean.
        GetPostJson getPostJson = new GetPostJson("get_education_system");

        server.newPhpPost(getActivity(),getPostJson.getJson(),callBack);
    }

    /**
     * 向服务器请求场景数据
     */
    private void requestDataForRefresh() {
        // Fetches the first page of scenes of type 2: offset 0, at most 9 entries, with an empty
        // token.
        HttpEngine.get("/scene/getScenesByPages.htm")
                .addParam("type", "2")
                .addParam("offset", 0)
                .addParam("limit", "9")
                .addParam("token", "")
                .setTag(this)
                .setCachePolicy(RequestCachePolicy.ReturnCacheFirstThenLoad)
                .execute(new IHttpBusinessDataCachedCallback<ResponseModel<List<SceneModel>>>() {

                    @Override
                    public void onCachedSuccess(int statusCode, IHttpResponseBusinessData<ResponseModel<List<SceneModel>>> responseData) {
                        handleResponse(statusCode, responseData);
                    }

                    // A cache miss is ignored; the network result that follows still fills the
                    // grid.
                    @Override
                    public void onCachedFailed() {

                    }

                    @Override
                    public void onSuccess(int statusCode, IHttpResponseBusinessData<ResponseModel<List<SceneModel>>> responseData) {
                        handleResponse(statusCode, responseData);
                    }

                    // Network errors leave the grid as the cached result left it, or empty.
                    @Override
                    public void onFailure(int statusCode, String error) {
                    }
                });

    }

    /**
     * Turns a scene response into the title grid; the click listener captures the final
     * sceneModels list, so position i always refers to the scene whose title was shown at i.
     */
    private void handleResponse(int statusCode, IHttpResponseBusinessData<ResponseModel<List<SceneModel>>> responseData) {
        final ResponseModel<List<SceneModel>> responseModel = responseData.businessData();
        final List<SceneModel> sceneModels = responseModel.getEntity();
        List<String> gridList = new ArrayList<>();
        // A null entity leaves gridList empty, and the emptiness check below skips the grid.
        if (sceneModels != null) {
            for (SceneModel scene : sceneModels) {
                gridList.add(scene.getTitle());
            }
        }
        // isListNull is checked on the entity itself; a null or empty entity leaves gridRecycler
        // with whatever adapter it already had.
        if (!Utils.isListNull(responseModel.getEntity())) {
            GridAdapter grAdapt = new GridAdapter(getActivity(), gridList);
            gridRecycler.setAdapter(grAdapt);
            grAdapt.setOnItemClickListener(new GridAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int postion) {
                    // Looks up the scene's audios asynchronously; the player starts only in
                    // requestSceneSuccess, with the scene returned by that call.
                    RequestHelper.requestAudiosBySceneId(context, sceneModels.get(postion),new IRequestSceneAuidosCallback(){
                        /**
                         * 请求成功
                         *
                         * @param sceneModel
                         * @param models
                         */
                        @Override
                        public void requestSceneSuccess(SceneModel sceneModel, List<AudioModel> models) {
                            StatisticsHelper.onClickEvent(2, sceneModel.getId(),29);


                            // The play list holds every returned audio with FilterPolicy.ALL and
                            // is tagged with the SCENE play source and the scene itself.
                            PlayListDataConfiguration configuration = new PlayListDataConfiguration.Builder()
                                    .setAudios(models)
                                    .setSceneModel(sceneModel)
                                    .setUBPlaySource(AbstractPlayList.UBPlaySource.SCENE)
                                    .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.ALL)
                                    .build();
                            RouterMusicPlayerActivityHelper.startMusicPlayerActivity(getActivity(), configuration);
                        }

                        /**
                         * 请求失败
                         *
                         * @param code
                         * @param message
                         */
                        @Override
                        public void requestSceneFailure(int code, String message) {

                        }
                    });
                    // These statistics events fire at click time, before and regardless of the
                    // outcome of the audio request.
                    StatisticsHelper.event(context, "scene_" + sceneModels.get(postion).getId());
                    StatisticsHelper.onClickEvent(2, sceneModels.get(postion).getId(),9);
                    //统计场景点击事件
                    StatisticsHelper.event(context, "scene_click", "场景", sceneModels.get(postion).getTitle());
                }
            });

        }
    }

    /**
     * 从服务器获取文章分类数据
     */
    private void requestCategories() {
        // Posts the article-category action together with the current user id and babyAge to the
        // PHP URL and, on success, fills parentsRecycler with category names.
        String type = "get_article_category_image";
        // Read at request time; the string concatenation turns the uid into text for the JSON
        // payload.
        final String currentUid = UserManager.getInstance().getUserInfo().getUid()+"";
        final GetPostJson getPostJson = new GetPostJson(type,currentUid,babyAge);
        // The full PHP URL is used as is (setUseBaseUrl(false)), the payload travels as the
        // multipart field post_data, and success is judged by the HTTP status code rather than a
        // code in the body.
        HttpEngine.post(ServiceUrls.PHP_URL)
                .addMultiPart("post_data", getPostJson.getJson())
                .setTag(getActivity())
                .setUseBaseUrl(false)
                // 用httpCode来判断请求是否成功
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .setCachePolicy(RequestCachePolicy.ReturnCacheFirstThenLoad)
                .execute(new IHttpBusinessPhpDataCachedCallback<NewResponseModel<List<ImgDataList>>>() {

                    // The cached result is ignored, so even with the cache-first policy only the
                    // network response fills this grid.
                    @Override
                    public void onCachedSuccess(int statusCode, IHttpResponseBusinessData<NewResponseModel<List<ImgDataList>>> responseData) {

                    }

                    @Override
                    public void onCachedFailed() {

                    }

                    @Override
                    public void onSuccess(int statusCode, IHttpResponseBusinessData<NewResponseModel<List<ImgDataList>>> responseData) {
                        if (!Utils.isListNull(responseData.businessData().getData().getList())) {
                            // A new local list per response, captured by the click listener, so
                            // taps after a later response use that response's labels.
                            final ArrayList<LabelContentType> labelTypeList = new ArrayList<>();
                            paList.clear();
                            for (int i = 0; i < responseData.businessData().getData().getList().size(); i++) {
                                LabelContentType labelType = new LabelContentType();
                                labelType.setId(i);
                                labelType.setName(responseData.businessData().getData().getList().get(i).getCategory_name());
                                labelType.setTypeID(responseData.businessData().getData().getList().get(i).getCategory_id()+"");
                                labelTypeList.add(labelType);
                                // paList is a field, cleared before this loop, so it holds the same
                                // names as labelTypeList, which is rebuilt for each response and is
                                // what the click handler indexes.
                                paList.add(responseData.businessData().getData().getList().get(i).getCategory_name());
                            }
                            GridAdapter grAdapt = new GridAdapter(getActivity(), paList);
                            parentsRecycler.setAdapter(grAdapt);
                            grAdapt.setOnItemClickListener(new GridAdapter.OnRecyclerViewItemClickListener() {
                                @Override
                                public void onItemClick(View view, int postion) {
                                    StatisticsHelper.onClickEvent(19, labelTypeList.get(postion).getId().intValue(), 29);
                                    Bundle bundle=new Bundle();
                                    bundle.putString("pageTag","read");
                                    bundle.putInt("page",postion);
                                    bundle.putSerializable("labelList",labelTypeList);
                                    showActivity(getActivity(),ClassificationSlidingActivity.class,bundle);
                                }
                            });
                        }
                        // Runs after every successful response, even when the list was empty, but
                        // not on failure.
                        hideLoading();

                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // Failures are only logged with their status code.
                        Trace.e("yuri","error:"+statusCode);

                    }
                });
    }

    /**
     * Fills schoolRecycler with five fixed labels; no request is involved, so this grid appears
     * even when offline.
     */
    private void doLogin() {
        List<String> gridList = new ArrayList<>();
        gridList.add("哄睡听");
        gridList.add("叫早听");
        gridList.add("车上听");
        gridList.add("最新听");
        gridList.add("精选听");

        GridAdapter grAdapt = new GridAdapter(getActivity(), gridList);
        schoolRecycler.setAdapter(grAdapt);
        grAdapt.setOnItemClickListener(new GridAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Positions 0 to 3 open TimeActivity with a mode key, position 4 opens the album
                // list; any other position does nothing.
                if (postion == 0) {
                    TimeActivity.startMusicPlayerActivity(context, "hongshui");
                } else if (postion == 1) {
                    TimeActivity.startMusicPlayerActivity(context, "jiaozao");
                } else if (postion == 2) {
                    TimeActivity.startMusicPlayerActivity(context, "cheshang");
                } else if (postion == 3) {
                    TimeActivity.startMusicPlayerActivity(context, "zuixin");
                }else if (postion == 4) {
                    showActivity(getActivity(), PayAlbumListActivity.class);
                }
            }
        });
    }
    /**
     * Requests the three tile image URLs; a success also proves the server is reachable, so it
     * hides the no-data layout.
     */
    private void doLogImg() {
        AccoutServer server = new AccoutServer();
        IHttpBusinessPhpDataCallback<SchoolBean> callBack =new IHttpBusinessPhpDataCallback<SchoolBean>() {
            @Override
            public void onSuccess(int statusCode, IHttpResponseBusinessData<SchoolBean> responseData) {
                nodata_layout.setVisibility(View.GONE);
                SchoolBean bean=responseData.businessData();

                // Each image falls back to pic_default_player_show while loading or when the URL
                // cannot be shown.
                ImageHelper.displayImage(schoolImg,bean.getData().getXimalaya_image(),R.drawable.pic_default_player_show);
                ImageHelper.displayImage(schoolPayImg,bean.getData().getAlbum_charge_image(),R.drawable.pic_default_player_show);
                ImageHelper.displayImage(schoolImgKx,bean.getData().getKexueduizhang_image(),R.drawable.pic_default_player_show);
                // An empty or null URL hides the schoolKx tile; it is set GONE here and never
                // reset to VISIBLE.
                if(TextUtils.isEmpty(bean.getData().getKexueduizhang_image())){
                    schoolKx.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {

            }
        };
        GetPostJson getPostJson = new GetPostJson("get_course_index_image");

        server.newPhpPost(getActivity(),getPostJson.getJson(),callBack);
    }

    /**
     * 加载Banners数据
     */
    private void loadBannerData() {

        // Replaces firstBannerModels in place rather than swapping the reference, because the
        // carousel click listeners read that field at click time.
        BannerServer.BannerCallBack firstBannerCB = new BannerServer.BannerCallBack() {
            @Override
            public void success(List<BannerModel> modelList) {
                firstBannerModels.clear();
                firstBannerModels.addAll(modelList);
                initBanners();
            }
        };
        // Requests the "vod" banner set; only a success callback is supplied, so a failure leaves
        // the banner area unchanged.
        BannerServer.getBannerData(getActivity(), "vod", firstBannerCB);
    }

    /**
     * 初始化 Banners -- vod
     */
    private void initBanners() {
        // Chooses between the carousel and the placeholder; isCanLoop is true only for two or more
        // banners, so one banner gives false and a static carousel.
        boolean isCanLoop = true;

        if (firstBannerModels != null && firstBannerModels.size() > 0) {
            firstDefaultImage.setVisibility(View.GONE);
            convenientBanner.setVisibility(View.VISIBLE);
            isCanLoop = firstBannerModels.size() > 1;

            // The first non-empty result builds the BannerHelper; later results reuse it through
            // updateBanner with the same arguments and an equivalent click listener.
            if (firstBannerHelper == null) {
                firstBannerHelper =
                        new BannerHelper(getActivity(), firstBannerLayout, convenientBanner, firstBannerModels, false, isCanLoop, new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The listener reads firstBannerModels at click time, routes the
                                // tap through ViewJumpRouter and then records the click.
                                BannerModel modelList = firstBannerModels.get(position);
                                Trace.e("----------", "error:" + modelList.shareUrl());
                                ViewJumpRouter.jump(getActivity(), modelList);
                                enterBanner(modelList, "first_banner_click");
                            }
                        });
            } else {
                firstBannerHelper.updateBanner(getActivity(), firstBannerLayout, convenientBanner, firstBannerModels, false, isCanLoop, new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        BannerModel modelList = firstBannerModels.get(position);
                        Trace.e("----------", "error:" + modelList.shareUrl());
                        ViewJumpRouter.jump(getActivity(), modelList);
                        enterBanner(modelList, "first_banner_click");
                    }
                });
            }
        } else {
            // With no banners the placeholder image is shown and both the outer layout and the
            // carousel are hidden.
            firstDefaultImage.setVisibility(View.VISIBLE);
            firstBannerLayout.setVisibility(View.GONE);
            convenientBanner.setVisibility(View.GONE);
        }
    }


    /**
     * @param banner
     * @param key    进入Banner
     */
    private void enterBanner(BannerModel banner, String key) {
        // Builds the attributes for a banner click event: a fixed location label, the image URL
        // and, only when non-null, the title.
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("位置", "分类点播");
        attrs.put("图片", banner.getImgUrl());
        if (banner.getTitle() != null) {
            attrs.put("标题", banner.getTitle());
        }

        StatisticsHelper.event(context, key, attrs);
    }

    /**
     * 初始化列表适配器
     */
    private void doLodRcview() {
        // Created with an empty list, which the EventBus handlers read through adapter.getData().
        adapter = new HomeDataAdapter(new ArrayList<HomeModel>());
        // The adapter goes on after the header was added in initWidget, so item k is laid out at
        // position k+1.
        recyclerView.setAdapter(adapter);

    }




    /**
     * Opens the screen that matches a HomeModel's type. Anything that is not video, album, album
     * video, audio or banner is treated as an article and opened in WebActivity with request code
     * 1. Banners branch on jump type, videos and audios check payment first, and albums pick
     * PayAlbumActivity or PayAlbumVideoActivity.
     */
    private void goToActivity(final HomeModel homeModel) {
        // This first branch catches every type outside the five listed, including types these
        // constants do not cover, and builds an article page from the model's fields.
        if (!homeModel.getType().equals(NewHomeItemFragment.VIDEO)
                && !homeModel.getType().equals(SITEM_TYPE_ALBUM)
                && !homeModel.getType().equals(NewHomeItemFragment.ALBUM_VIDEO)
                && !homeModel.getType().equals(SITEM_TYPE_AUDIO)
                && !homeModel.getType().equals(SITEM_TYPE_BANNER)) {
            StatisticsHelper.onClickEvent(7, homeModel.getId(), 28);
            Bundle bundle=new Bundle();
            ChildArticleModel childArticle=new ChildArticleModel();

            childArticle.setTitle(homeModel.getTitle());
            childArticle.setUrl(homeModel.getUrl());
            childArticle.setShareUrl(homeModel.getShareUrl());
            childArticle.setImgUrl(homeModel.getImgUrl());
            childArticle.setSourcesId(homeModel.getSourcesId());
            childArticle.setPostCount((int) homeModel.getPostCount());
            childArticle.setCommentCount((int) homeModel.getCommentCount());
            childArticle.setId((int) homeModel.getId());

            childArticle.setHasPost(true);

            childArticle.setShareType(Shareable.ShareType.ARTICLE_FILTER);

            WebViewDataModel dataModel = WebViewDataModel.Builder.buildForArticle(childArticle);
            bundle.putSerializable("bean",dataModel);
            showActivityForResult(getActivity(), WebActivity.class,bundle,1);
        } else if (!homeModel.getType().equals(NewHomeItemFragment.VIDEO)
                && !homeModel.getType().equals(SITEM_TYPE_ALBUM)
                && !homeModel.getType().equals(NewHomeItemFragment.ALBUM_VIDEO)
                && !homeModel.getType().equals(SITEM_TYPE_AUDIO)
                && homeModel.getType().equals(SITEM_TYPE_BANNER)) {
            // Banner branch: jump type 2 always opens YouzanActivity; jump type 1 opens
            // YouzanActivity when is_youxuan is 1 and WebActivity otherwise; any other jump type
            // only records the click.
            StatisticsHelper.onClickEvent(15, homeModel.getId(), 28);


            if(homeModel.getJumpType()==2){
                Trace.i("YouzanFragment","url"+homeModel.getJumpUrl());
                Intent intent=new Intent(getActivity(), YouzanActivity.class);
                intent.putExtra("url",homeModel.getJumpUrl());
                intent.putExtra("pageTag","school");
                context.startActivity(intent);
            }else if(homeModel.getJumpType()==1){
                if(homeModel.getIs_youxuan()==1){
                    Intent intent=new Intent(getActivity(), YouzanActivity.class);
                    intent.putExtra("url",homeModel.getJumpUrl());
                    intent.putExtra("pageTag","school");
                    context.startActivity(intent);
                }else{
                    WebViewDataModel webViewDataModel = WebViewDataModel.Builder.build(homeModel.getTitle(), homeModel.getJumpUrl(), Shareable.ShareType.BANNER);
                    WebActivity.start(getActivity(), webViewDataModel);
                }
            }

        } else if (homeModel.getType().equals(NewHomeItemFragment.VIDEO)) {
            // A charged video whose buy status is not 2 shows a toast and opens the album's pay
            // page; for example isCharge 1 with buyStatus 0 goes to PayAlbumVideoActivity with the
            // album id.
            if (homeModel.getIsCharge() == 1 && homeModel.getBuyStatus() != 2) {
                Toast.makeText(getActivity(), "视频未付费，请购买专辑", Toast.LENGTH_LONG).show();
                StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
                Bundle bundle=new Bundle();
                bundle.putString("albumid",""+homeModel.getAlbumId());
                bundle.putString("ispay","pay");
                showActivity(getActivity(), PayAlbumVideoActivity.class,bundle);
            } else {
                // Playable video: VerticalScreenPlayActivity receives the HomeModel itself in the
                // Bundle; HomeModel can be added to a List<AudioModel>, so it is an AudioModel.
                List<AudioModel> videoModels = new ArrayList<AudioModel>();
                videoModels.add(homeModel);
                Bundle bundle=new Bundle();
                bundle.putString("pageName","home");
                bundle.putSerializable("HomeModel",homeModel);
                showActivity(getActivity(), VerticalScreenPlayActivity.class,bundle);
            }

        } else if (homeModel.getType().equals(NewHomeItemFragment.ALBUM_VIDEO)) {
            // Album video: the page is opened with the model's own id, and albumType 10 marks it
            // "pay", any other value "free".
            StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
            Bundle bundle=new Bundle();
            bundle.putString("albumid",""+homeModel.getId());
            if(homeModel.getAlbumType()==10){
                bundle.putString("ispay","pay");
            }else{
                bundle.putString("ispay","free");
            }
            showActivity(getActivity(), PayAlbumVideoActivity.class,bundle);
        } else if (homeModel.getType().equals(SITEM_TYPE_ALBUM)) {
            // Audio album: the same pay/free rule as album video, but opened in PayAlbumActivity.
            StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
            Bundle bundle=new Bundle();
            bundle.putString("albumid",""+homeModel.getId());
            if(homeModel.getAlbumType()==10){
                bundle.putString("ispay","pay");
            }else{
                bundle.putString("ispay","free");
            }
            showActivity(getActivity(), PayAlbumActivity.class,bundle);
        } else if (homeModel.getType().equals(SITEM_TYPE_AUDIO)) {

            // A charged, unbought audio goes to its album's pay page using getAlbumId(), not the
            // audio's own id.
            if (homeModel.getIsCharge() == 1 && homeModel.getBuyStatus() != 2) {
                Toast.makeText(getActivity(), "单曲未付费，请购买专辑", Toast.LENGTH_LONG).show();
                StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
                Bundle bundle=new Bundle();
                bundle.putString("albumid",""+homeModel.getAlbumId());
                bundle.putString("ispay","pay");
                showActivity(getActivity(), PayAlbumActivity.class,bundle);
            } else {
                // Playable audio: a one-item play list starting at index 0 in CYCLE mode, tagged
                // as SEARCH, with unpaid items filtered out.
                StatisticsHelper.onClickEvent(1, homeModel.getId(), 28);
                List<AudioModel> audio = new ArrayList<>();
                audio.add(homeModel);
                final PlayListDataConfiguration configuration = new PlayListDataConfiguration.Builder()
                        .setIndex(0L)
                        .setAudios(audio)
                        .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                        .setUBPlaySource(AbstractPlayList.UBPlaySource.SEARCH)
                        .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                        .build();
                RouterMusicPlayerActivityHelper.startMusicPlayerActivity(getActivity(), configuration);
            }

        }
    }
    /**
     * Opens a pay page for a HomeModel and first shows the unpaid toast when the item is charged
     * or of album type 10 and not yet bought. The screen is opened whether or not the toast
     * appeared.
     */
    private void goToPayActivity(final HomeModel homeModel, int position) {
        // && binds tighter than ||, so the condition reads (isCharge 1 and buyStatus not 2) or
        // (albumType 10 and buyStatus not 2); isCharge 0 with albumType 10 and buyStatus 1 still
        // shows the toast.
        if (homeModel.getIsCharge() == 1 && homeModel.getBuyStatus() != 2 || homeModel.getAlbumType() == 10 && homeModel.getBuyStatus() != 2) {
            Toast.makeText(getActivity(), "视频未付费，请购买专辑", Toast.LENGTH_LONG).show();
        }
        // Video uses the album id and is always marked "pay"; album uses its own id with the
        // type-10 rule; album video its own id marked "pay".
        if (homeModel.getType().equals(NewHomeItemFragment.VIDEO)) {
            StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
            Bundle bundle=new Bundle();
            bundle.putString("albumid",""+homeModel.getAlbumId());
            bundle.putString("ispay","pay");
            showActivity(getActivity(), PayAlbumVideoActivity.class,bundle);
        } else if (homeModel.getType().equals(SITEM_TYPE_ALBUM)) {
            StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
            Bundle bundle=new Bundle();
            bundle.putString("albumid",""+homeModel.getId());
            if(homeModel.getAlbumType()==10){
                bundle.putString("ispay","pay");
            }else{
                bundle.putString("ispay","free");
            }
            showActivity(getActivity(), PayAlbumActivity.class,bundle);

        } else if (homeModel.getType().equals(NewHomeItemFragment.ALBUM_VIDEO)) {
            StatisticsHelper.onClickEvent(3, homeModel.getId(), 28);
            Bundle bundle=new Bundle();
            bundle.putString("albumid",""+homeModel.getId());
            bundle.putString("ispay","pay");
            showActivity(getActivity(), PayAlbumVideoActivity.class,bundle);
        }else {
            // Any other type falls back to PayAlbumActivity with the album id, marked "pay".
            Bundle bundle=new Bundle();
            bundle.putString("albumid",""+homeModel.getAlbumId());
            bundle.putString("ispay","pay");
            showActivity(getActivity(), PayAlbumActivity.class,bundle);

        }

    }
    /**
     * Opens comments for a list item: type 1 builds an article page in WebActivity (request code
     * 1), and any other type opens CommentListActivity for the model itself (request code 6).
     */
    private void goCommentToActivity(HomeModel homeModel, int position ,int type) {
        if (type == 1) {
            StatisticsHelper.onClickEvent(7, homeModel.getId(), 28);
            Bundle bundle=new Bundle();
            ChildArticleModel childArticle=new ChildArticleModel();

            childArticle.setTitle(homeModel.getTitle());
            childArticle.setUrl(homeModel.getUrl());
            childArticle.setShareUrl(homeModel.getShareUrl());
            childArticle.setImgUrl(homeModel.getImgUrl());
            childArticle.setSourcesId(homeModel.getSourcesId());
            childArticle.setPostCount((int) homeModel.getPostCount());
            childArticle.setCommentCount((int) homeModel.getCommentCount());
            childArticle.setId((int) homeModel.getId());

            childArticle.setHasPost(true);
            childArticle.setShareType(Shareable.ShareType.ARTICLE_FILTER);
            WebViewDataModel dataModel = WebViewDataModel.Builder.buildForArticle(childArticle);
            // The extra sourcestype, position and comment count let the article page report back
            // which row it came from.
            dataModel.setSourcestype(1);
            dataModel.setPosition(position);
            dataModel.setCommentCount((int) homeModel.getCommentCount());

            bundle.putSerializable("bean",dataModel);
            showActivityForResult(getActivity(), WebActivity.class,bundle,1);
        } else {
            Bundle bundle = new Bundle();
            // The model is changed in place before it is serialized, so the adapter's copy also
            // carries sourcestype 1 and this position afterwards.
            homeModel.setSourcestype(1);
            homeModel.setPosition(position);
            bundle.putSerializable("bundle_audio",homeModel);
            showActivityForResult(getActivity(),CommentListActivity.class,bundle,6);
        }
    }

    /**
     * Called on the main thread by EventBus for each PostComment. Every adapter item whose id
     * equals event.getPosition() gets its visible comment count, the value of event.getType() and
     * its like icon updated, and HomeDataAdapterDf writes the same values into the data so a
     * rebind shows them.
     */
    public void onEventMainThread(PostComment event) {
        for (int k = 0; k < adapter.getData().size(); k++) {
            if (adapter.getData().get(k).getId() == event.getPosition()) {
                // The +1 skips the header; the holder is whatever is currently bound at that
                // layout position and is cast straight to ArticleHolder.
                HomeDataAdapter.ViewHolder holder = (HomeDataAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(k+1);
                String numb = event.comment + "";
                ((HomeDataAdapter.ArticleHolder) holder).articlePinhglun.setText(numb);
                ((HomeDataAdapter.ArticleHolder) holder).articleHymn.setText(event.getType() + "");

                // hasPost picks the pressed or the normal like icon.
                if (event.isHasPost()) {
                    ((HomeDataAdapter.ArticleHolder) holder).article_hym.setImageResource(R.drawable.ico_home_dianzan_pass);
                } else {
                    ((HomeDataAdapter.ArticleHolder) holder).article_hym.setImageResource(R.drawable.ico_home_dianzan_normal);
                }
                adapter.HomeDataAdapterDf(k, event.getComment(), event.getType(), event.isHasPost());

            }
        }
    }

    /**
     * Same id-matching scan as the article handler, but for audio rows: only the comment count
     * changes, in the holder and in the adapter data.
     */
    public void onEventMainThread(PostAudioComment event) {
        for (int k = 0; k < adapter.getData().size(); k++) {
            if (adapter.getData().get(k).getId() == event.getPosition()) {
                HomeDataAdapter.ViewHolder holder = (HomeDataAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(k+1);
                String numb = event.comment + "";
                ((HomeDataAdapter.AudioHolder) holder).audioPinhglun.setText(numb);
                adapter.HomeDataAdapterDf(k, event.getComment());
            }
        }
    }

    /**
     * For each id string in the event, as a long, finds matching adapter items, marks the visible
     * row as collected and raises its count by one, both on screen and through
     * HomeDataAdapterLove.
     */
    public void onEventMainThread(CollectionsAddSuccessEvent event) {

        for (int i = 0 ;i<event.list.size();i++){
            for (int k = 0; k < adapter.getData().size(); k++) {
                if (adapter.getData().get(k).getId() == Long.parseLong(event.list.get(i))){
                    HomeDataAdapter.ViewHolder holder1 = (HomeDataAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(k+1);
                    ((HomeDataAdapter.AudioHolder)holder1).love_audio.setImageResource(R.drawable.ico_home_zhuanji_xihuan_true);
                    // The new count comes from the text currently on screen; a row showing "7"
                    // becomes "8", and 8 is also stored in the adapter with the collected flag
                    // true.
                    int num = Integer.parseInt(((HomeDataAdapter.AudioHolder)holder1).audioHymn.getText().toString());
                    ((HomeDataAdapter.AudioHolder)holder1).audioHymn.setText((num + 1) + "");
                    adapter.HomeDataAdapterLove(k, num + 1, true);
                }
            }
        }
    }

    /**
     * Mirror of the add handler: each matching row gets the normal icon and its count lowered by
     * one, with the flag stored as false.
     */
    public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
        for (int i = 0 ;i<event.list.size();i++){
            for (int k = 0; k < adapter.getData().size(); k++) {
                if (adapter.getData().get(k).getId() == Long.parseLong(event.list.get(i))){
                    HomeDataAdapter.ViewHolder holder1 = (HomeDataAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(k+1);
                    ((HomeDataAdapter.AudioHolder)holder1).love_audio.setImageResource(R.drawable.ico_home_zhuanji_xihuan_normal);

                    // The count is again parsed from the displayed text; "8" becomes "7" on screen
                    // and in the adapter.
                    int num = Integer.parseInt(((HomeDataAdapter.AudioHolder)holder1).audioHymn.getText().toString());
                    ((HomeDataAdapter.AudioHolder)holder1).audioHymn.setText((num - 1) + "");
                    adapter.HomeDataAdapterLove(k, num - 1, false);
                }
            }
        }
    }
    /**
     * Single click handler for the header; each case records a statistic where applicable and
     * opens the matching activity with its Bundle.
     */
    @Override
    public void onClick(View views) {
        switch (views.getId()) {
            // Opens search with type "1"; this fragment does not register searchIv itself, so the
            // case runs only for a view with that id wired elsewhere.
            case R.id.searchIv:
                Bundle bundle1=new Bundle();
                bundle1.putString("type","1");
                showActivity(getActivity(), SearchActivity.class,bundle1);
                break;
            // The age header opens the age page at index 0, the same page as the first age button
            // but without a statistic.
            case R.id.school_num:
                Bundle bundle2=new Bundle();
                bundle2.putString("pageTag","age");
                bundle2.putInt("page", 0);
                showActivity(getActivity(), ClassificationSlidingActivity.class,bundle2);
                break;
            // Age buttons one to six open pages 0 to 5 in order and log indexes 1 to 6; for
            // example four_txt logs 4 and opens page 3.
            case R.id.one_txt:
                StatisticsHelper.onClickEvent(18, 1, 29);

                bundle=new Bundle();
                bundle.putString("pageTag","age");
                bundle.putInt("page", 0);
                showActivity(getActivity(), ClassificationSlidingActivity.class,bundle);
                break;
            case R.id.two_txt:
                StatisticsHelper.onClickEvent(18, 2, 29);
                bundle=new Bundle();
                bundle.putString("pageTag","age");
                bundle.putInt("page", 1);
                showActivity(getActivity(), ClassificationSlidingActivity.class,bundle);
                break;
            case R.id.three_txt:
                StatisticsHelper.onClickEvent(18, 3, 29);
                bundle=new Bundle();
                bundle.putString("pageTag","age");
                bundle.putInt("page", 2);
                showActivity(getActivity(), ClassificationSlidingActivity.class,bundle);
                break;
            case R.id.four_txt:
                StatisticsHelper.onClickEvent(18, 4, 29);
                bundle=new Bundle();
                bundle.putString("pageTag","age");
                bundle.putInt("page", 3);
                showActivity(getActivity(), ClassificationSlidingActivity.class,bundle);
                break;
            case R.id.five_txt:
                StatisticsHelper.onClickEvent(18, 5, 29);
                bundle=new Bundle();
                bundle.putString("pageTag","age");
                bundle.putInt("page", 4);
                showActivity(getActivity(), ClassificationSlidingActivity.class,bundle);
                break;
            case R.id.six_txt:
                StatisticsHelper.onClickEvent(18, 6, 29);
                bundle=new Bundle();
                bundle.putString("pageTag","age");
                bundle.putInt("page", 5);
                showActivity(getActivity(), ClassificationSlidingActivity.class,bundle);
                break;
            // Passes labelEduList as it is now; before loadProgramData has succeeded the page
            // receives an empty list.
            case R.id.school_classify:
                Bundle bundleEdu=new Bundle();
                bundleEdu.putString("pageTag","edu");
                bundleEdu.putInt("page", 0);
                bundleEdu.putSerializable("labelList",labelEduList);
                showActivity(getActivity(), ClassificationSlidingActivity.class,bundleEdu);
                break;
            case R.id.school_scene:
                showActivity(getActivity(), SceneActivity.class);
                break;
            // The parents entry opens ParentsReadActivity rather than
            // ClassificationSlidingActivity, with pageTag "read" and page 0.
            case R.id.school_parents:
                Bundle bundle3=new Bundle();
                bundle3.putString("pageTag","read");
                bundle3.putInt("page", 0);
                showActivity(getActivity(), ParentsReadActivity.class,bundle3);
                break;
            case R.id.school_pay:
                StatisticsHelper.onClickEvent(14, 0, 29);
                showActivity(getActivity(), PayAlbumListActivity.class);
                break;
            case R.id.school_xm:
                StatisticsHelper.onClickEvent(6, 0, 29);
                showActivity(getActivity(), XimalayaAlbumActivity.class);
                break;
            // The schoolKx tile reuses the album list screen and tells it apart only by the extra
            // "type".
            case R.id.school_kx:
                Bundle bundle4=new Bundle();
                bundle4.putString("type","type");
                showActivity(getActivity(), PayAlbumListActivity.class,bundle4);
                break;
            default:
                break;
        }
    }

}
