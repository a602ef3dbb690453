/*
 * Shows a daily list of parenting articles below a single age-recommended header article, with
 * no-network and no-data placeholders. initWidget compares a cached date stamp with today's date.
 * If the stamp is stale or the cached JSON is missing, it calls requestArticles; otherwise it
 * rebuilds the list from the cache and fetches only the recommendation. requestArticles chains
 * into requestRecommendArticle on both success and failure, and those two callbacks decide which
 * placeholder, header and scroll view are visible. A Handler delays refreshes triggered by
 * UpdateKnowledgeEvent. Article pages open for result, and the like and comment counts they return
 * are written back to the header article or to the adapter's selected row.
 */
package cn.bramevan.bramevan.ui.fragment.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.KnowledgeAdapter;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.ChildArticleModel;
import cn.bramevan.bramevan.network.response.dto.Shareable;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.network.response.dto.viewmodel.WebViewDataModel;
import cn.bramevan.bramevan.transaction.event.UpdateKnowledgeEvent;
import cn.bramevan.bramevan.ui.activities.common.WebActivity;
import cn.bramevan.bramevan.ui.activities.knowledge.KnowledgeFilterActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ListViewForScrollView;
import cn.bramevan.bramevan.ui.view.MarqueeTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;

import com.alibaba.fastjson.TypeReference;
import com.quavanex.utils.JsonKitty;
import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeFragment extends BaseFragment
        implements AdapterView.OnItemClickListener,KnowledgeAdapter.Callback ,View.OnClickListener{

    /**
     * These fields are filled by KnowledgeFragment$$ViewBinder and nulled by its unbind, so they
     * are only valid while bound.
     */
    @Bind(R.id.knowledgeLv)
    ListViewForScrollView knowledgeLv;

    @Bind(R.id.knowledge_nonet_layout)
    View nonetContentLayout;

    @Bind(R.id.knowledge_nodata_layout)
    View nodataContentLayout;

    @Bind(R.id.backTv)
    CustomTextView backTv;
    @Bind(R.id.classTitleTv) MarqueeTextView classTitleTv;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.headerView) PercentLinearLayout headerView;
    @Bind(R.id.lineView) View lineView;
    @Bind(R.id.likeNumTv) CustomTextView likeNumTv;
    @Bind(R.id.commentNumTv)CustomTextView commentNumTv;


    private CustomTextView articleTitleTv;
    private CustomTextView contentTv;
    private ImageView imageView;
    /**
     * This field is set from the footer in footerView and gets the click listener; the header's
     * view with the same id is a separate local in initHeaderView and is only hidden.
     */
    CustomTextView changeTv;

    private View parentView;

    private KnowledgeAdapter adapter;

    /**
     * The list starts empty rather than null, so the size checks in the network callbacks hold
     * before the first load. It is replaced wholesale by cached or fetched data.
     */
    private List<ChildArticleModel> articles = new ArrayList<>();
    /**
     * This is the header's recommended article; it stays null until requestRecommendArticle
     * succeeds with at least one entry.
     */
    private ChildArticleModel article;

    private static final int MSG_REFRESH_ARTICLES = 1;
    private static final int MSG_HIDE_LOADING = 2;
    /**
     * This records the time of the last change request that was accepted. It starts at 0, so the
     * first chanegeArticle call always passes the 3000 ms check.
     */
    private long requestArticlesTime;


    public static KnowledgeFragment newInstance() {
        KnowledgeFragment fragment = new KnowledgeFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again when the view is recreated, while unregistering happens only
        // in onDestroy. greenrobot EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_knowledge, container, false);
        // The root view is kept so onResume can pass it to showMiniPlayer.
        parentView = view;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showMiniPlayer(parentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing every pending message stops a delayed refresh or hide from running on a
        // destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void initWidget() {
        classTitleTv.setText("育儿派");
        backTv.setText("筛选");
        classTitleTv.setVisibility(View.VISIBLE);

        backTv.setVisibility(View.VISIBLE);


        initHeaderView();

        String lastUpdateDate = TCache.getInstance().get("current_time_millis");
        String articleSting = TCache.getInstance().get("knowledge_data");
        // The list is refetched when the stamp is missing, differs from Utils.currentTime(), or
        // the cached JSON is empty. For example, a stamp from the previous day triggers
        // requestArticles and the stamp is overwritten with today. Because a failed request
        // removes "knowledge_data", the empty-data check forces another fetch on the next visit
        // that day.
        if (TextUtils.isEmpty(lastUpdateDate) || !lastUpdateDate.equals(Utils.currentTime()) || TextUtils.isEmpty(articleSting)) {
            requestArticles();
            TCache.getInstance().put("current_time_millis", Utils.currentTime());
        } else {
            // The anonymous TypeReference subclass keeps the generic type for fastjson; it matches
            // the ResponseModel JSON that requestArticles stores.
            ResponseModel<List<ChildArticleModel>> responseModel = JsonKitty.fromJson(articleSting, new TypeReference<ResponseModel<List<ChildArticleModel>>>() {
            });
            articles = responseModel.getEntity();
            setAdapter();
            // The recommended article is never cached, so it is fetched on every initWidget call,
            // even when the list comes from the cache.
            requestRecommendArticle();
        }
    }

    private void initHeaderView(){
         CustomTextView changeTv = (CustomTextView)headerView.findViewById(R.id.changeTv);
         articleTitleTv = (CustomTextView)headerView.findViewById(R.id.titleTv);
         contentTv = (CustomTextView)headerView.findViewById(R.id.contentTv);
         imageView = (ImageView)headerView.findViewById(R.id.imageView);
        FrameLayout actionLayout = (FrameLayout)headerView.findViewById(R.id.actionLayout);
        actionLayout.setVisibility(View.VISIBLE);
        // The header's own change button is hidden; the working one lives in the list footer.
        changeTv.setVisibility(View.GONE);
    }

    private View footerView(){
        // The footer is inflated with no parent, so its root layout params come from the layout
        // file rather than the ListView.
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.knowledge_footer, null, false);
        changeTv = (CustomTextView) footerView.findViewById(R.id.changeTv);
        changeTv.setOnClickListener(this);
        return footerView;
    }

    public void onEventMainThread(UpdateKnowledgeEvent event) {
        // Each event queues its own message, so several events in quick succession each cause a
        // separate requestArticles call about 300 ms later.
        handler.sendEmptyMessageDelayed(MSG_REFRESH_ARTICLES, 300);
    }

    /**
     * Handler() uses the Looper of the thread that constructs the fragment, and this handler field
     * is created together with the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_ARTICLES:
                    requestArticles();
                    break;
                case MSG_HIDE_LOADING:
                    hideLoading();
                    break;
            }
        }
    };

    private void setAdapter() {
        // On the first load the footer is added before setAdapter, because older platform
        // ListViews reject addFooterView after an adapter is set. The false flag makes the footer
        // unselectable.
        if (adapter == null) {
            knowledgeLv.addFooterView(footerView(),null,false);
            knowledgeLv.setOnItemClickListener(this);
            adapter = new KnowledgeAdapter(getActivity(), articles,true,this);
            knowledgeLv.setAdapter(adapter);
        } else {
            // Later loads hand the new list to the existing adapter and scroll back to the top, so
            // the footer is never added twice.
            adapter.notifyDataSetChanged(articles);
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    @Override
    public void chanegeArticle() {
        // Requests are throttled to one per 3000 ms. For example, if a request is accepted at
        // t=10000 and the user taps again at t=11500, the gap is 1500 and only loading is shown,
        // then hidden near t=14500. A tap at t=13500 would be accepted, because only accepted
        // requests update the stored time.
        if (System.currentTimeMillis() - requestArticlesTime < 3000) {
            showLoading();
            handler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 3000);
        } else {
            requestArticlesTime = System.currentTimeMillis();
            requestArticles();
        }
    }

    public int REQUEST_CODE_COMMENT = 1;


    @Override
    public void onItemClick(AdapterView<?> adapterView, View target, int position, long rowId) {
        Bundle bundle = new Bundle();
        // rowId is used directly as an index into articles, so this relies on the adapter's item
        // id equalling the row's position in the list.
        ChildArticleModel articleModel = articles.get((int) rowId);
        articleModel.setShareType(Shareable.ShareType.DAILY_SELECTION_ARTICLE);
        // The adapter remembers this row so that refreshSelectedCommentAndLikeCount can later
        // update it after the page returns.
        adapter.setSelectedChildArticleModel(articleModel);
        WebViewDataModel model = WebViewDataModel.Builder.buildForArticle(articleModel);
        bundle.putSerializable("bean", model);
        showActivityForResult(getActivity(), WebActivity.class, bundle,REQUEST_CODE_COMMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Counts are refreshed only on RESULT_OK; a cancelled page leaves the shown numbers
        // unchanged.
        if (resultCode == Activity.RESULT_OK){
            refreshCommentAndLikeCount(data);
        }

    }

    private void refreshCommentAndLikeCount(Intent data){
        if (data == null){
            return;
        }
        try {
            // Missing extras default to 0 and false, so an id of 0 only matches a header article
            // whose id is also 0.
            long id = data.getLongExtra("article_id",0);
            int likeCount = data.getIntExtra("like_count",0);
            int commentCount = data.getIntExtra("comment_count",0);
            boolean hasPost = data.getBooleanExtra("has_article_post",false);
            // When the returned id equals the header article's id, the header is updated; any
            // other id is applied to the list row last selected in onItemClick. The like count is
            // stored through setPostCount.
            if (article != null && id == article.getId()){
                article.setCommentCount(commentCount);
                article.setPostCount(likeCount);
                article.setHasPost(hasPost);
                refreshRecommendArticleCommentAndLikeCount();
            }else{
                adapter.refreshSelectedCommentAndLikeCount(likeCount,commentCount,hasPost);
            }

        }catch (Exception e){

            e.printStackTrace();
        }
    }

    @Override
    @OnClick({R.id.knowledge_nonet_layout,R.id.knowledge_nodata_layout,R.id.backTv,R.id.headerView})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.changeTv:
                // With no network, the screen scrolls to the top, presumably so the placeholder
                // area is visible, and a toast is shown instead of making a request.
                if (Utils.isNetworkAvailable(getActivity())) {
                    nonetContentLayout.setVisibility(View.GONE);
                    nodataContentLayout.setVisibility(View.GONE);
                    showLoading();
                    requestArticles();
                } else {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                    UBToast.show("呜~网络失联中!");
                }
                break;
            case R.id.knowledge_nodata_layout:
            case R.id.knowledge_nonet_layout:
                nonetContentLayout.setVisibility(View.GONE);
                nodataContentLayout.setVisibility(View.GONE);
                showLoading();
                requestArticles();
                break;
            case R.id.backTv:
                showActivity(getActivity(), KnowledgeFilterActivity.class);
                break;
            case R.id.headerView:
                Bundle bundle = new Bundle();
                // The header article is tagged with the recommended-age share type before opening,
                // while list rows use the daily-selection type.
                article.setShareType(Shareable.ShareType.RECOMMENDED_AGE_ARTICLE);
                WebViewDataModel model = WebViewDataModel.Builder.buildForArticle(article);
                bundle.putSerializable("bean", model);
                showActivityForResult(getActivity(), WebActivity.class, bundle,REQUEST_CODE_COMMENT);
                break;

        }
    }

    private void refreshRecommendArticleCommentAndLikeCount(){
        // A count of zero makes the view INVISIBLE rather than GONE, so the layout keeps its
        // space. The text is still set, so a zero comment count leaves "0" behind an invisible
        // view.
        if (article.getPostCount() > 0){
            likeNumTv.setVisibility(View.VISIBLE);
        }else{
            likeNumTv.setVisibility(View.INVISIBLE);
        }

        if (article.getCommentCount() > 0){
            commentNumTv.setVisibility(View.VISIBLE);
        }else {
            commentNumTv.setVisibility(View.INVISIBLE);
        }

        commentNumTv.setText(Integer.toString(article.getCommentCount()));
        likeNumTv.setText(Integer.toString(article.getPostCount()));
    }

    /**
     * 根据年龄段获取推荐
     */
    private void requestRecommendArticle() {
        // The request path fetches the age-based suggestion list.
        HttpEngine.get("/article/getFitAgeSuggest.htm")
                .setTag(this)
                .execute(new IHttpBusinessDataCallback<ResponseModel<ArrayList<ChildArticleModel>>>() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<ArrayList<ChildArticleModel>>> responseData) {
                        hideLoading();
                        ResponseModel<ArrayList<ChildArticleModel>> responseModel = responseData.businessData();
                        // Only the first entry of a non-empty list becomes the header article.
                        if (!Utils.isListNull(responseModel.getEntity())) {
                            nodataContentLayout.setVisibility(View.GONE);
                            nonetContentLayout.setVisibility(View.GONE);
                            headerView.setVisibility(View.VISIBLE);
                            lineView.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.VISIBLE);
                            article = responseModel.getEntity().get(0);
                            articleTitleTv.setText(article.getTitle());
                            contentTv.setText(article.getDesc());
                            ImageHelper.displayImage(imageView, article.getImgUrl(),R.drawable.pic_default_find_banner);
                            refreshRecommendArticleCommentAndLikeCount();
                        } else {//无数据的时候,如果文章列表数据也为空显示无数据
                            headerView.setVisibility(View.GONE);
                            lineView.setVisibility(View.GONE);
                            if (articles == null || articles.size() == 0){
                                nonetContentLayout.setVisibility(View.GONE);
                                nodataContentLayout.setVisibility(View.VISIBLE);
                                scrollView.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        // On failure the no-network placeholder replaces the scroll view only when
                        // no articles are loaded; an existing list stays visible without a header.
                        hideLoading();
                        headerView.setVisibility(View.GONE);
                        lineView.setVisibility(View.GONE);
                        if (articles == null || articles.size() == 0){
                            nonetContentLayout.setVisibility(View.VISIBLE);
                            nodataContentLayout.setVisibility(View.GONE);
                            scrollView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void requestArticles() {
        // Loading is hidden only inside requestRecommendArticle's callbacks, which both outcomes
        // of this request lead to.
        showLoading();
        HttpEngine.get("/article/getChoicePerDay.htm")
                .setTag(this)
                .execute(new IHttpBusinessDataCallback<ResponseModel<ArrayList<ChildArticleModel>>>() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<ArrayList<ChildArticleModel>>> responseData) {
                        nonetContentLayout.setVisibility(View.GONE);
                        nodataContentLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);

                        ResponseModel<ArrayList<ChildArticleModel>> responseModel = responseData.businessData();
                        ArrayList<ChildArticleModel> entity = responseModel.getEntity();
                        // An empty response drops the cache entry but leaves the current articles
                        // and adapter unchanged.
                        if (Utils.isListNull(entity)) {
                            TCache.getInstance().remove("knowledge_data");
                        } else {
                            articles = entity;
                            setAdapter();
                            // The whole ResponseModel is serialized, matching the type initWidget
                            // parses from the cache.
                            TCache.getInstance().put("knowledge_data", JsonKitty.toJson(responseData.businessData()));
                        }
                        requestRecommendArticle();
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        // Removing the cached list on failure means the next initWidget call
                        // refetches, even if the date stamp is today.
                        TCache.getInstance().remove("knowledge_data");
                        requestRecommendArticle();
                    }
                });
    }
}
