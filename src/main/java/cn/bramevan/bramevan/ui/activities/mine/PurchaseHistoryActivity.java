/*
 * Shows the user's paged purchase history and opens the pay screen for a tapped item. Each load
 * asks the pay host for 20 rows at the current offset under a cache-first-then-load policy, so
 * handleResponse can run twice per request: first with cached data, then with the network result.
 * Pull-down resets the offset and replaces the rows. Pull-up appends, and when a cached page
 * (status 288) was appended, the network page takes its place. The offset, list, hasmore and
 * albumsFromCache fields carry state between these callbacks, and the pull mode and footer text
 * follow whether the server reports more rows.
 */
package cn.bramevan.bramevan.ui.activities.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.AlbumPurchaseHistoryAdapter;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCachedCallback;
import cn.bramevan.bramevan.network.enums.RequestCachePolicy;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.pay.bean.CheckPayModel;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView payHistoryPlv;
    private PercentLinearLayout noDataLayout, noNetLayout;
    private CustomTextView noMoreDataTv, nodataHintTv;
    /**
     * The last server more-rows flag; it is not updated when a response carries no rows.
     */
    private boolean hasmore = false;

    private AlbumPurchaseHistoryAdapter adapter;
    /**
     * The page appended from cache during a load-more, kept so the network response can remove it
     * before appending its own page; null otherwise.
     */
    private List<CheckPayModel> albumsFromCache = null;

    /**
     * Backs the adapter. A pull-down swaps in the response's list, and the current list is passed
     * again on each notifyDataSetChanged.
     */
    private List<CheckPayModel> list = new ArrayList<>();

    private static final int MSG_LISTVIEW_SELECTION = 1;

    /**
     * Start of the next page: reset to 0 on pull-down and set from each response's nonzero offset.
     */
    private int offset;
    /**
     * Created without a looper, so it handles messages on the thread that constructs the activity;
     * handleResponse uses it to scroll after a load-more.
     */
    Handler handler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs after a load-more. arg1 is the last row before the newly appended page.
                case MSG_LISTVIEW_SELECTION:
                    ((ListView)payHistoryPlv.getRefreshableView()).setSelection(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_history);
        init();
    }

    private void init() {
        showBackButton();
        setTitle("购买记录");
        payHistoryPlv = (PullToRefreshListView)findViewById(R.id.payHistoryPlv);
        noDataLayout = (PercentLinearLayout)findViewById(R.id.nodata_layout);
        noNetLayout = (PercentLinearLayout)findViewById(R.id.nonet_layout);
        nodataHintTv = (CustomTextView)findViewById(R.id.nodata_hintTv);
        nodataHintTv.setText(R.string.purchase_history_no_data);

        adapter = new AlbumPurchaseHistoryAdapter(this, list);
        // The footer is added as unselectable and holds the end-of-list text that hasmore
        // controls.
        View view = LayoutInflater.from(this).inflate(R.layout.category_footer, null);
        payHistoryPlv.getRefreshableView().addFooterView(view, null, false);
        payHistoryPlv.getRefreshableView().setFooterDividersEnabled(false);
        noMoreDataTv = (CustomTextView)view.findViewById(R.id.no_more_data_tv);

        payHistoryPlv.setOnItemClickListener(this);
        payHistoryPlv.setOnRefreshListener(this);
        // Both directions start enabled; a response without more rows narrows this to pull-down
        // only.
        payHistoryPlv.setMode(PullToRefreshBase.Mode.BOTH);
        payHistoryPlv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        payHistoryPlv.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        payHistoryPlv.setAdapter(adapter);
        ILoadingLayout startLabels = payHistoryPlv.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在加载中...");// 刷新时
        startLabels.setReleaseLabel("松开立即刷新...");// 下拉达到一定距离时，显示的提示
        ILoadingLayout endLabels = payHistoryPlv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载中...");// 刷新时
        endLabels.setReleaseLabel("松开加载更多内容");// 上拉达到一定距离时，显示的提示
        noNetLayout.setOnClickListener(this);
        payHistoryPlv.setOnItemClickListener(this);
        // The first load takes the pull-down path, showing the loading view with offset 0.
        requestPurchaseHistory(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset before requesting so the first page is fetched; handleResponse then replaces the
        // rows.
        offset = 0;
        requestPurchaseHistory(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Keeps the offset set by the last response, so the next page follows the rows already
        // loaded.
        requestPurchaseHistory(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the row by id, not position. The tapped purchase's resource id, name and image
        // are copied into a minimal AlbumModel.
        CheckPayModel checkPayModel = list.get((int)id);

        AlbumModel albumModel = new AlbumModel();
        albumModel.setId(checkPayModel.getResourceId());
        albumModel.setTitle(checkPayModel.getResourceName());
        albumModel.setImgUrl(checkPayModel.getResourceUrl());
        StatisticsHelper.onClickEvent(3, albumModel.getId(), 26);

        Bundle bundle = new Bundle();
        // The album id is passed as a string, together with the "ispay" flag, to PayAlbumActivity.
        bundle.putString("albumid", "" + albumModel.getId());
        bundle.putString("ispay", "pay");
        showActivity(this, PayAlbumActivity.class, bundle);
    }

    public void requestPurchaseHistory(final boolean isPullDown) {

        // Only full reloads show the loading view; a load-more relies on the pull-up indicator.
        if (isPullDown){
            showLoading();
        }
        // The empty and no-network views are hidden up front, and the callbacks show them again
        // only when no rows are held.
        noDataLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        payHistoryPlv.setVisibility(View.VISIBLE);
        // Under ReturnCacheFirstThenLoad, a cached result arrives through onCachedSuccess as well
        // as the network result through onSuccess, and both go to handleResponse.
        HttpEngine.get("/order/my.htm").addParam("resourceType", 2)
                .addParam("offset", offset).addParam("limit", "20").setUseBaseUrl(true)
                .setBaseUrl(ServiceUrls.PAY_HOST).setTag(this).setCachePolicy(RequestCachePolicy.ReturnCacheFirstThenLoad)
                .execute(new IHttpBusinessDataCachedCallback<ResponseModel<List<CheckPayModel>>>() {
                    @Override
                    public void onCachedSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<List<CheckPayModel>>> responseData) {
                        handleResponse(httpStatusCode, isPullDown, responseData);
                    }

                    @Override
                    public void onCachedFailed() {

                    }

                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<List<CheckPayModel>>> responseData) {
                        handleResponse(httpStatusCode, isPullDown, responseData);
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        Trace.e("yuri", "error:"+httpStatusCode);
                        if(Utils.isListNull(list)) {
                            noNetLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            payHistoryPlv.setVisibility(View.GONE);
                        }
                        hideLoading();
                    }
                });


        // Ends the refresh indicator after 500 ms whether or not a response has come in. If none
        // has, hasmore still holds the previous value. On first launch that value is false, so the
        // mode becomes pull-down only until a response with more rows sets it back to both.
        payHistoryPlv.postDelayed(new Runnable() {
            @Override
            public void run() {
                payHistoryPlv.onRefreshComplete();
                if (!hasmore){
                    if (!Utils.isListNull(list)) {
                        noMoreDataTv.setVisibility(View.VISIBLE);
                    }
                    payHistoryPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }, 500);
    }

    /**
     * Runs for both cached and network responses. An empty page leaves the rows and hasmore
     * untouched, and the empty view appears only when no rows are held.
     */
    private void handleResponse(int httpStatusCode, boolean isPullDown, IHttpResponseBusinessData<ResponseModel<List<CheckPayModel>>> responseData){
        hideLoading();
        ResponseModel<List<CheckPayModel>> responseModel = responseData.businessData();
        if (Utils.isListNull(responseModel.getEntity())){
            if (Utils.isListNull(list)) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }else {
            hasmore = responseModel.isHasMore();
            if (isPullDown) {
                // Replaces instead of merging, so a cached first page followed by the network one
                // does not appear twice.
                list =  responseModel.getEntity();
            } else {
                // 288: response served from cache
                if (httpStatusCode == 288) {
                    albumsFromCache = responseModel.getEntity();
                } else {
                    if (albumsFromCache != null){
                        // Takes out the cached page appended earlier so the network page replaces
                        // it rather than repeating it; removeAll matches rows with
                        // CheckPayModel.equals.
                        list.removeAll(albumsFromCache);
                    }
                    albumsFromCache = null;
                }
                list.addAll(responseModel.getEntity());
            }
            // A zero offset in the response keeps the current one, so the next pull-up asks for
            // the same start.
            if (responseModel.getOffset() != 0) {
                offset = responseModel.getOffset();
            }
            adapter.notifyDataSetChanged(list);
            if (isPullDown) {
                // A full reload jumps back to the top.
                payHistoryPlv.getRefreshableView().setSelection(0);
            }else{//上拉加载
                // Scrolls only when the list is longer than one page. For example, 20 held rows
                // plus 20 new ones gives 40 - 20 - 1 = 19; 20 plus 5 gives 25 - 5 - 1 = 19.
                if (list.size() > 20) {
                    handler.sendMessage(handler.obtainMessage(MSG_LISTVIEW_SELECTION,
                            list.size() - responseModel.getEntity().size() - 1, 0));
                }
            }
        }
        // This response's flag is checked first. When it reports no more rows, the footer and
        // pull-down-only mode apply only if hasmore is also false, and an empty page leaves
        // hasmore at its earlier value.
        if (responseModel.isHasMore()){
            noMoreDataTv.setVisibility(View.GONE);
            payHistoryPlv.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (!hasmore) {
            if (!Utils.isListNull(list)) {
                noMoreDataTv.setVisibility(View.VISIBLE);
            }
            payHistoryPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nonet_layout:
                // Tapping the no-network view retries as a full reload, keeping the current
                // offset.
                requestPurchaseHistory(true);
                break;
            default:
                break;
        }
    }
}
