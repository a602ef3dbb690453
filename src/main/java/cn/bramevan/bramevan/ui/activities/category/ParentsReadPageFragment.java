/*
 * Shows a paged list of articles for the age and category IDs passed in the fragment arguments,
 * loading the first page only once the views exist and the fragment is visible. Each request asks
 * the PHP service for one page of 20 items with a cache-first policy, so a cached copy may be
 * shown first and then replaced by the network copy. handleResponse appends results to the shared
 * articles list, drives the adapter and the empty or no-network layouts, and moves page and limit
 * forward while full pages keep arriving. Pulling up at the list end loads the next page. Tapping
 * an article opens it in WebActivity, whose result updates that article's counts.
 */
package cn.bramevan.bramevan.ui.activities.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.KnowledgeAdapter;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCachedCallback;
import cn.bramevan.bramevan.network.enums.HttpResponseCodePolicy;
import cn.bramevan.bramevan.network.enums.RequestCachePolicy;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.ChildArticleModel;
import cn.bramevan.bramevan.network.response.dto.Shareable;
import cn.bramevan.bramevan.network.response.dto.analysis.NewResponseModel;
import cn.bramevan.bramevan.network.response.dto.viewmodel.WebViewDataModel;
import cn.bramevan.bramevan.ui.activities.common.WebActivity;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.dialog.Loading;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orhanobut.logger.Logger;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ParentsReadPageFragment extends BaseFragment implements  AdapterView.OnItemClickListener , View.OnClickListener
{
    private View view;
    private Boolean isClick = false;
    /**
     * Set true once the views are built and false after the first load, so setlazyLoad requests
     * only once per view creation.
     */
    private Boolean isPrepared = false;
    private List<ChildArticleModel> articles = new ArrayList<>();
    private KnowledgeAdapter adapter;
    public int REQUEST_CODE_COMMENT = 2;
    public Loading loading;
    private PercentLinearLayout nodataLayout, nodnetLayout;
    private ILoadingLayout endLabels;
    /**
     * Read from the fragment arguments under "ageId" and "ctgId" and sent with every page request.
     */
    private String ageID = "", ctgID = "";
    /**
     * Total number of articles expected after the pages loaded so far; it starts at one page of 20
     * and grows by 20 with each full page.
     */
    private int limit = 20;
    /**
     * Page number sent in the next request; it advances only when a full page arrives.
     */
    public int page = 1;
    private CustomTextView noMoreDataTv;
    private List<ChildArticleModel> articlesFromCache = null;
    /**
     * Cleared once a page comes back short; while false, pulling up only ends the refresh
     * animation and sends no request.
     */
    private boolean hasmore = true;
    private PullToRefreshListView filterLv;
    private PercentLinearLayout nodataContentLayout;

    @Override public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.parent_read_layout, container, false);
        ageID = getArguments().getString("ageId");
        ctgID = getArguments().getString("ctgId");
        this.filterLv = (PullToRefreshListView) this.view.findViewById(R.id.filterLv);
        this.nodataContentLayout = (PercentLinearLayout) this.view.findViewById(R.id.nodataContentLayout);
        this.nodnetLayout = (PercentLinearLayout) this.view.findViewById(R.id.parent_read_nonet_layout);
        this.nodnetLayout.setOnClickListener(ParentsReadPageFragment.this);
        this.nodataLayout = (PercentLinearLayout) this.view.findViewById(R.id.parent_read_nodata_layout);
        // The footer holds the no-more-data text and is added as not selectable, so taps on it are
        // not treated as article clicks.
        filterLv.getRefreshableView().addFooterView(footerView(), null, false);
        filterLv.setOnRefreshListener(refreshListener);
        // Only pulling up from the list end is enabled; it triggers the next page, and there is no
        // pull-down refresh.
        filterLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        filterLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        filterLv.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        filterLv.getRefreshableView().setFooterDividersEnabled(false);
        endLabels = filterLv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载中...");
        endLabels.setReleaseLabel("松开加载更多内容");
        filterLv.setOnItemClickListener(this);
        // Set before calling setlazyLoad, which needs both this flag and visibility before it
        // sends the first request.
        isPrepared = true;
        setlazyLoad();
        return view;
    }


    @Override protected void setlazyLoad()
    {
        super.setlazyLoad();
        if (isPrepared && isVisible)
        {
            Logger.i( "----------------------","--------------------1111111111111111111111");
            requestArticles(ageID, ctgID, true);
            // Cleared so later visibility changes do not load the first page again on top of the
            // list.
            isPrepared = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result with data updates the article remembered in onItemClick; missing extras
        // default to zero and false.
        if (resultCode == Activity.RESULT_OK && data != null)
        {
            int likeCount = data.getIntExtra("like_count", 0);
            int commentCount = data.getIntExtra("comment_count", 0);
            boolean hasPost = data.getBooleanExtra("has_article_post", false);
            adapter.refreshSelectedCommentAndLikeCount(likeCount, commentCount, hasPost);
        }
    }

    private View footerView()
    {
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.category_footer, null, false);
        noMoreDataTv = (CustomTextView) view.findViewById(R.id.no_more_data_tv);
        return view;
    }

    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener()
    {

        @Override public void onRefresh(PullToRefreshBase refreshView)
        {
            if(!hasmore)
            {
                // With no more pages no request is sent; the refresh is only ended, posted with a
                // short delay rather than called here.
                filterLv.postDelayed(new Runnable()
                {
                    @Override public void run()
                    {
                        filterLv.onRefreshComplete();
                    }
                }, 0x000A);
            }
            else {
                requestArticles(ageID, ctgID, false);
            }

        }
    };

    private void requestArticles(String age, String ctg, Boolean isPull)
    {
        // isPull is true for the first load and for retries, which show the loading dialog;
        // pagination passes false and relies on the list footer.
        if (isPull)
        {
            showLoading ();
        }
        nodataContentLayout.setVisibility (View.GONE);
        nodnetLayout.setVisibility (View.GONE);
        filterLv.setVisibility (View.VISIBLE);

        // Page size is always sent as 20, the same step by which limit grows; the user id is
        // turned into a string by concatenation.
        final GetPostJson getPostJson = new GetPostJson("get_article_list", age, ctg, UserManager.getInstance().getUserInfo().getUid() + "", this.page+"", "20");
        // Snapshot of the list and paging state so the network response can undo what a cached
        // response already applied for this same page.
        final int sizeBefore = articles.size();
        final int pageBefore = this.page;
        final int limitBefore = this.limit;
        // One-element array so the anonymous callback can set a flag that onSuccess reads later.
        final boolean[] cachedShown = {false};

        // ReturnCacheFirstThenLoad may call onCachedSuccess first and onSuccess later for the same
        // request, and both paths go through handleResponse.
        HttpEngine.post(ServiceUrls.PHP_URL)
                  .addMultiPart("post_data", getPostJson.getJson())
                  .setTag(this.getActivity())
                  .setUseBaseUrl(false)
                  .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                  .setCachePolicy(RequestCachePolicy.ReturnCacheFirstThenLoad)
                  .execute(new IHttpBusinessPhpDataCachedCallback<NewResponseModel<ArrayList<ChildArticleModel>>>()
                  {

                      @Override
                      public void onCachedSuccess(int httpStatusCode, IHttpResponseBusinessData<NewResponseModel<ArrayList<ChildArticleModel>>> responseData)
                      {
                          cachedShown[0] = true;
                          handleResponse(httpStatusCode, responseData);
                      }

                      @Override
                      public void onCachedFailed() {

                      }

                      @Override
                      public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<NewResponseModel<ArrayList<ChildArticleModel>>> responseData)
                      {
                          // Example: with 20 articles on page 2, a cached full page gives size 40,
                          // page 3 and limit 60; here the extra 20 are removed and page and limit
                          // go back to 2 and 40 before the network page is appended.
                          if (cachedShown[0])
                          {
                              // The cached copy of this page is replaced by the network copy.
                              if (articles.size() > sizeBefore)
                              {
                                  articles.subList(sizeBefore, articles.size()).clear();
                              }
                              ParentsReadPageFragment.this.page = pageBefore;
                              ParentsReadPageFragment.this.limit = limitBefore;
                          }
                          handleResponse(httpStatusCode, responseData);
                      }

                      @Override
                      public void onFailure(int httpStatusCode, String errorMsg)
                      {
                          Trace.e("mira","error:"+ httpStatusCode);
                            // The no-network layout and its container are shown and the list is
                            // hidden; tapping that layout retries through onClick.
                            hideLoading();

                          nodnetLayout.setVisibility (View.VISIBLE);
                          nodataContentLayout.setVisibility (View.VISIBLE);
                          filterLv.setVisibility (View.GONE);
                      }
                  });
        // Ends any pull-up animation 500 ms after sending, whether or not a response has arrived
        // yet.
        filterLv.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                filterLv.onRefreshComplete();
            }
        }, 500);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Bundle bundle = new Bundle();
        // The clicked article is looked up by using the row id as an index into articles.
        ChildArticleModel article = articles.get((int) id);
        //统计代码
        StatisticsHelper.onClickEvent(7,article.getId(),34,0);

        article.setShareType(Shareable.ShareType.ARTICLE_FILTER);
        // Remembered in the adapter so onActivityResult can update this article's like and comment
        // counts when WebActivity returns.
        adapter.setSelectedChildArticleModel(article);
        WebViewDataModel dataModel = WebViewDataModel.Builder.buildForArticle(article);
        bundle.putSerializable("bean", dataModel);
        // Started with REQUEST_CODE_COMMENT, so the result comes back through onActivityResult.
        showActivityForResult(getActivity(), WebActivity.class, bundle, REQUEST_CODE_COMMENT);
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            // Only the no-network layout has this listener; tapping it requests the current page
            // again with the loading dialog.
            case R.id.parent_read_nonet_layout:
                nodataContentLayout.setVisibility(View.GONE);
                showLoading();
                requestArticles(ageID, ctgID, true);
                break;
        }
    }


    private void handleResponse(int httpStatusCode, IHttpResponseBusinessData<NewResponseModel<ArrayList<ChildArticleModel>>> responseData)
    {
        hideLoading();
        nodataContentLayout.setVisibility (View.VISIBLE);
        nodnetLayout.setVisibility (View.GONE);
        filterLv.setVisibility (View.VISIBLE);
        hideLoading();
        // When Utils.isListNull reports the returned list empty, nothing is appended and the
        // current articles stay as they are.
        NewResponseModel<ArrayList<ChildArticleModel>> responseModel = responseData.businessData();

        if (!Utils.isListNull(responseModel.getData().getList()))
        {
            // When isClick is set, the new page replaces the current articles instead of being
            // appended to them.
            if (isClick && articles != null && articles.size() > 0)
            {
                articles.clear();
            }
            articles.addAll(responseModel.getData().getList());
        }
        // The empty-data layout is shown only when no articles have been loaded at all, not when a
        // later page comes back empty.
        if (Utils.isListNull(articles))
        {
            nodataLayout.setVisibility(View.VISIBLE);
            filterLv.setVisibility(View.GONE);
        }else
        {
            // The adapter is created on the first non-empty response and shares the articles list,
            // so later changes only need notifyDataSetChanged.
            if (adapter == null)
            {
                adapter = new KnowledgeAdapter(getActivity(), articles, false, null);
                filterLv.setAdapter(adapter);
            } else
            {
                adapter.notifyDataSetChanged();
            }
            // Fewer items than requested so far means the last page has been reached
            if (articles.size() < limit)
            {
                // Example: pages of 20 and 7 give 27 articles against a limit of 40, so paging
                // stops; two full pages give 40, so limit becomes 60 and page becomes 3.
                if (noMoreDataTv != null)
                {
                    // hasmore is cleared only when the footer text exists; the empty labels and
                    // null drawable hide the pull-up indicator from then on.
                    hasmore = false;
                    noMoreDataTv.setVisibility(View.VISIBLE);
                    endLabels.setPullLabel("");
                    endLabels.setRefreshingLabel("");
                    endLabels.setReleaseLabel("");
                    endLabels.setLoadingDrawable(null);
                }
            } else
            {
                if (noMoreDataTv != null)
                {
                    noMoreDataTv.setVisibility(View.GONE);
                }
                // A full page moves both counters forward by one page, so the next pull-up asks
                // for the following page.
                hasmore = true;
                limit += 20;
                page ++;
            }
        }
    }
}
