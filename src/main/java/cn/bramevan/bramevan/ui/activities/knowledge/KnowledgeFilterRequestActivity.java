/*
 * Shows a pageable list of articles filtered by an age tag and a category passed in the starting
 * Intent. onCreate binds the views, and initWidget starts the first requestArticles call. Each
 * pull up from the end of the list calls requestArticles again while hasmore is true, and each
 * successful response appends to articles, updates the adapter and advances page and limit.
 * Tapping a row opens WebActivity for that article, and onActivityResult writes the like and
 * comment counts it returns back to the adapter's selected article. requestCategories builds a tab
 * strip; picking a tab replaces ctgId, sets isClick and reloads.
 */
package cn.bramevan.bramevan.ui.activities.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.HorTabAdapter;
import cn.bramevan.bramevan.adapter.KnowledgeAdapter;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.request.interfaces.IHttpGetRequest;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.ChildArticleCategoryTagModel;
import cn.bramevan.bramevan.network.response.dto.ChildArticleModel;
import cn.bramevan.bramevan.network.response.dto.Shareable;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.network.response.dto.viewmodel.WebViewDataModel;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.common.WebActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.MyRecyclerView;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章筛选列表数据展示
 */
public class KnowledgeFilterRequestActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    @Bind(R.id.filterLv)
    PullToRefreshListView filterLv;
    /**
     * Changed in place by requestArticles and read by index in onItemClick; this same instance is
     * passed to KnowledgeAdapter when the adapter is first created.
     */
    private List<ChildArticleModel> articles = new ArrayList<ChildArticleModel>();
    private KnowledgeAdapter adapter;
    /**
     * This default is replaced in initWidget by the "ageId" extra, which may be null;
     * requestArticles then leaves the age parameter out.
     */
    private String ageId = "3";
    private String ctgId;

    /**
     * Next page number sent to the server; it starts at 1 and grows only after a response whose
     * running total reaches limit.
     */
    public int page = 1;
    /**
     * Running threshold equal to 20 per page loaded so far; a total below it means the last page
     * came back short.
     */
    private int limit = 20;
    public int REQUEST_CODE_COMMENT = 2; //跳转至web 评论 或者点赞 标示code
    /**
     * Once a category tab tap sets it, nothing resets it, so every later response with entries
     * replaces articles instead of appending to them.
     */
    Boolean isClick = false;//是否点击了水平ListView

    @Bind(R.id.knowledge_nodata_layout)
    PercentLinearLayout nodataLayout;
    @Bind(R.id.knowledge_nonet_layout)
    PercentLinearLayout nodnetLayout;
    @Bind(R.id.nodataContentLayout)
    PercentLinearLayout nodataContentLayout;//没有网络 和 获取不到数据的布局包裹

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_filter_request);
        // Must run before initWidget, which uses the bound filterLv and the layouts.
        ButterKnife.bind(this);
        initWidget();
    }

    private ILoadingLayout endLabels;
    private HorTabAdapter horAdapter;
    private MyRecyclerView horLv;
    private List<String> titleList;
    private CustomTextView noMoreDataTv;

    private void initWidget() {
        setTitle("筛选文章");
        showBackButton();

        Intent intent = getIntent();

        // Both extras may be missing; requestArticles treats null, empty, "0" and the text "null"
        // the same way, as no filter.
        ageId = intent.getStringExtra("ageId");
        ctgId = intent.getStringExtra("ctgId");

        Trace.d("----------ageId", ageId);
        Trace.d("----------ctgId", ctgId);
        // Loads the first page; later pages are requested from refreshListener.
        requestArticles(ageId, ctgId);

        // The footer is not selectable (isSelectable is false) and holds the no-more-data text
        // that requestArticles shows once paging ends.
        filterLv.getRefreshableView().addFooterView(footerView(), null, false);

        filterLv.setOnItemClickListener(this);
        filterLv.setOnRefreshListener(refreshListener);
        // Only a pull up from the bottom starts a refresh, and refreshListener turns that into a
        // next-page load.
        filterLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        filterLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        filterLv.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        filterLv.getRefreshableView().setFooterDividersEnabled(false);


        // Proxy for the bottom loading labels only (start false, end true); requestArticles blanks
        // them when there is nothing more to load.
        endLabels = filterLv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载中...");
        endLabels.setReleaseLabel("松开加载更多内容");
    }

    //添加底部的view.
    private View footerView() {
        View footerView = getLayoutInflater().inflate(R.layout.category_footer, null, false);
        // Kept so requestArticles can show or hide it; it stays null until this method runs.
        noMoreDataTv = (CustomTextView) footerView.findViewById(R.id.no_more_data_tv);
        return footerView;
    }

    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // With no more pages, no request is made and the pull indicator is simply closed about
            // 10 ms later.
            if (!hasmore) {
                filterLv.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        filterLv.onRefreshComplete();

                    }
                }, 10);
            } else {
                requestArticles(ageId, ctgId);
            }
        }
    };

    /**
     * Cleared when a response leaves the total below limit; set again when the total reaches it.
     */
    private boolean hasmore = true;

    private void requestArticles(String age, String ctg) {
        showLoading();
        IHttpGetRequest request = HttpEngine.get("/article/filterArticle.htm");
        System.out.println("ageID=" + age + ",=" + ctg);
        // Each parameter is sent only when its id is non-empty and is neither "0" nor the text
        // "null". For example, age "0" with ctg "5" sends only ctgId=5. The null-safe checks run
        // before age.equals, so a null id is skipped without error.
        if (!"0".equals(age) && !TextUtils.isEmpty(age) && !age.equals("null")) {
            Trace.d("----------requestageId", age);
            request.addParam("ageTagId", age);
        }

        if (!"0".equals(ctg) && !TextUtils.isEmpty(ctg) && !ctg.equals("null")) {
            request.addParam("ctgId", ctg);
        }
        // Page size is fixed at 20, the same step by which limit grows.
        request.addParam("pSize", 20)
                .addParam("page", page)
                .setTag(this)
                .execute(new IHttpBusinessDataCallback<ResponseModel<ArrayList<ChildArticleModel>>>() {

                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<ArrayList<ChildArticleModel>>> responseData) {
                        // Shows the content wrapper and hides the no-network view that onFailure
                        // may have shown.
                        nodataContentLayout.setVisibility(View.VISIBLE);
                        nodnetLayout.setVisibility(View.GONE);
                        filterLv.setVisibility(View.VISIBLE);
                        hideLoading();
                        ResponseModel<ArrayList<ChildArticleModel>> responseModel = responseData.businessData();
                        //赋值数据
                        if (!Utils.isListNull(responseModel.getEntity())) {
                            // After a category tab tap, the new results replace the old list
                            // instead of being appended.
                            if (isClick) {
                                if (articles != null && articles.size() > 0) {
                                    articles.clear();
                                }
                            }
                            articles.addAll(responseModel.getEntity());
                        }

                        // The no-data view replaces the list only when nothing at all has been
                        // loaded.
                        if (Utils.isListNull(articles)) {
                            nodataLayout.setVisibility(View.VISIBLE);
                            filterLv.setVisibility(View.GONE);
                        } else {
                            //设置数据
                            if (adapter == null) {
                                adapter = new KnowledgeAdapter(KnowledgeFilterRequestActivity.this, articles, false, null);
                                filterLv.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            // Example: the first page returns 20, and a total of 20 is not below
                            // limit 20, so limit becomes 40 and page becomes 2. If page 2 then
                            // returns 15, the total of 35 is below 40 and paging stops.
                            if (articles.size() < limit) {
                                // hasmore is cleared only inside this check, so it stays true
                                // while noMoreDataTv is null.
                                if (noMoreDataTv != null) {
                                    hasmore = false;
                                    noMoreDataTv.setVisibility(View.VISIBLE);
                                    // With blank labels and no drawable, further pulls show
                                    // nothing.
                                    endLabels.setPullLabel("");
                                    endLabels.setRefreshingLabel("");
                                    endLabels.setReleaseLabel("");
                                    endLabels.setLoadingDrawable(null);
                                }
                            } else {
                                if (noMoreDataTv != null) {
                                    noMoreDataTv.setVisibility(View.GONE);
                                }
                                hasmore = true;
                                limit = limit + 20;
                                page++;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        // Hides the list and shows the no-network layout; tapping that layout
                        // retries through onClick.
                        hideLoading();
                        nodnetLayout.setVisibility(View.VISIBLE);
                        nodataContentLayout.setVisibility(View.VISIBLE);
                        filterLv.setVisibility(View.GONE);
                    }
                });

        // Closes the pull indicator 500 ms after the request is issued, whether or not the
        // callback has run by then.
        filterLv.postDelayed(new Runnable() {

            @Override
            public void run() {
                filterLv.onRefreshComplete();

            }
        }, 500);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Uses the row id as an index into articles, so it depends on the adapter's ids matching
        // list positions.
        ChildArticleModel article = articles.get((int) id);
        article.setShareType(Shareable.ShareType.ARTICLE_FILTER);
        // Stored so that onActivityResult can update this article's counts.
        adapter.setSelectedChildArticleModel(article);
        WebViewDataModel dataModel = WebViewDataModel.Builder.buildForArticle(article);
        bundle.putSerializable("bean", dataModel);

        // The result comes back to onActivityResult, tagged with REQUEST_CODE_COMMENT (2).
        showActivityForResult(this, WebActivity.class, bundle, REQUEST_CODE_COMMENT);
    }

    @OnClick({R.id.knowledge_nonet_layout, R.id.filterTv})
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry after a failed load: hides the wrapper, shows loading and repeats the request
            // with the current filters and page.
            case R.id.knowledge_nonet_layout:
                nodataContentLayout.setVisibility(View.GONE);
                showLoading();
                requestArticles(ageId, ctgId);
                break;
            case R.id.filterTv:
                // Opens the filter picker without waiting for a result.
                showActivity(this, KnowledgeFilterActivity.class);
                break;
        }
    }
    // -------------------------------------------------- 从网页返回了
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not compared. Any OK result with data updates the article last
        // tapped in onItemClick, and missing extras count as 0 and false.
        if (resultCode == RESULT_OK && data != null) {
            int likeCount = data.getIntExtra("like_count", 0);
            int commentCount = data.getIntExtra("comment_count", 0);
            boolean hasPost = data.getBooleanExtra("has_article_post", false);

            adapter.refreshSelectedCommentAndLikeCount(likeCount, commentCount, hasPost);
        }
    }

    //Request categories--------------------------------
    private void requestCategories() {
        HttpEngine.get("/article/getCategories.htm")
                .setTag(this)
                .execute(new IHttpBusinessDataCallback<ResponseModel<ArrayList<ChildArticleCategoryTagModel>>>() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<ArrayList<ChildArticleCategoryTagModel>>> responseData) {
                        final ResponseModel<ArrayList<ChildArticleCategoryTagModel>> responseModel = responseData.businessData();
                        if (!Utils.isListNull(responseModel.getEntity())) {
                            // One tab title per category, in the server's order, so a tab position
                            // indexes the same entity list.
                            titleList = new ArrayList<String>();
                            for(int i = 0; i < responseModel.getEntity().size(); i++){
                                titleList.add(responseModel.getEntity().get(i).getCtgTitle());
                            }
                            //水平滑动View
                            horAdapter = new HorTabAdapter(KnowledgeFilterRequestActivity.this, titleList);

                            // The first tab starts highlighted but sends no request of its own.
                            horAdapter.setSelectPosition(0);

                            horLv.setAdapter(horAdapter);
                            horAdapter.setOnqItemClickLitener(new HorTabAdapter.OnqItemClickLitener() {

                                @Override
                                public void onqItemClick(View view, int position) {
                                    final int selectPositon = position;

                                    horAdapter.setSelectPosition(selectPositon);
                                    horAdapter.notifyDataSetChanged();

                                    isClick = true;
                                    //选择分类标签请求获取的articles
                                    ctgId = responseModel.getEntity().get(selectPositon).getId() + "";

                                    requestArticles(ageId, ctgId);
                                }
                            });

                        }
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        // Only hides the loading indicator; no tabs are built when the request
                        // fails.
                        hideLoading();
                    }
                });

    }
}
