/*
 * Shows a pull-to-refresh list of albums fetched page by page from a PHP endpoint, and opens an
 * album's detail screen when a row is tapped. requestPayAlbumsData builds the request. Its answer
 * may arrive twice, first from the cache and then from the network, and both are routed through
 * handleResponse. handleResponse merges items into the shared albums list and advances page from
 * the hasMore flag. It also switches the list between both-way and pull-down-only modes and
 * toggles the empty and no-network layouts. Pull gestures and a tap on the no-network layout all
 * call back into requestPayAlbumsData, with showLoading deciding whether the full-screen loading
 * indicator appears.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.AlbumAdapter;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCachedCallback;
import cn.bramevan.bramevan.network.enums.HttpResponseCodePolicy;
import cn.bramevan.bramevan.network.enums.RequestCachePolicy;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.response.dto.analysis.NewResponseModel;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself in initView as the click, item-click and two-way refresh listener; each of
 * these leads back to requestPayAlbumsData or to the detail screen.
 */
public class PayAlbumListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final int MSG_LISTVIEW_SELECTION = 1;
    private AlbumAdapter adapter;
    private PullToRefreshListView payAlbumPlv;
    /**
     * Next page number to request; a pull-down forces it to 1, and handleResponse raises it only
     * when the server says more items exist.
     */
    private int page = 0;
    /**
     * Server's more-items flag, 1 or 0; it starts at 1, so pulling up is allowed before any answer
     * arrives.
     */
    private int hasmore = 1;
    /**
     * Items appended from the latest cached load-more answer, kept so the matching network answer
     * can take them back out before adding its own.
     */
    private List<AlbumModel> albumsFromCache = null;
    private List<AlbumModel> albums = new ArrayList<>();
    /**
     * True for the first load and for a retry from the no-network layout, false for pull gestures,
     * which already show the list's own indicator.
     */
    private Boolean showLoading = true;
    private PercentLinearLayout noDataLayout, noNetLayout;
    private CustomTextView noMoreDataTv;
    private GetPostJson getPostJson;
    /**
     * Replaced in onCreate by the intent extra, which decides which of two requests is sent.
     */
    private String type = "t";
    /**
     * Row index the list scrolls to after a load-more, computed by the handler.
     */
    private int selec = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ximalaya_album);
        // Null when the extra is absent, which the string comparison in requestPayAlbumsData
        // tolerates.
        type = getIntent().getStringExtra("type");
        Trace.d("--------", "-----------------getData" + type);
        initView();
    }

    private void initView() {
        adapter = new AlbumAdapter(this, albums,false);
        payAlbumPlv = (PullToRefreshListView) findViewById(R.id.albumPlv);
        noDataLayout = (PercentLinearLayout) findViewById(R.id.nodata_layout);
        noNetLayout = (PercentLinearLayout) findViewById(R.id.nonet_layout);
        noNetLayout.setOnClickListener(this);
        // The footer is added as non-selectable and holds the no-more-data text that the
        // pagination logic shows or hides.
        payAlbumPlv.getRefreshableView().addFooterView(footerView(), null, false);
        payAlbumPlv.getRefreshableView().setFooterDividersEnabled(false);
        payAlbumPlv.setOnItemClickListener(this);
        payAlbumPlv.setOnRefreshListener(this);
        // Both directions start enabled; pull-up is turned off later, once the server reports no
        // more items.
        payAlbumPlv.setMode(PullToRefreshBase.Mode.BOTH);
        payAlbumPlv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        payAlbumPlv.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        payAlbumPlv.setAdapter(adapter);
        ILoadingLayout startLabels = payAlbumPlv.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在加载中...");// 刷新时
        startLabels.setReleaseLabel("松开立即刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = payAlbumPlv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载中...");// 刷新时
        endLabels.setReleaseLabel("松开加载更多内容");// 上拉达到一定距离时，显示的提示
        // The initial load acts as a pull-down, so it starts at page 1 and shows the full-screen
        // indicator.
        requestPayAlbumsData(true);
        showBackButton();
        showSearch(2);
    }
    @Override
    protected void onResume() {
        super.onResume();
        showMiniPlayer();
    }

    private View footerView() {
        View footerView = getLayoutInflater().inflate(R.layout.category_footer, null, false);
        noMoreDataTv = (CustomTextView) footerView.findViewById(R.id.no_more_data_tv);

        return footerView;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LISTVIEW_SELECTION:
                    // jump to the first item of the last loaded page
                    if(albums.size()%20==0){
                        selec = albums.size()-20;
                    }else{
                        selec = (albums.size()/20)*20;
                    }
                    payAlbumPlv.getRefreshableView().setSelection(selec);
                    break;

            }
        }
    };

    private void requestPayAlbumsData(boolean isPullDown) {
        if (showLoading) {
            showLoading();
        }
        if (isPullDown) {
            // A pull-down always restarts from page 1 and later replaces the whole list, so
            // earlier pages are dropped.
            page = 1;
        }
        // The cached and the network answer of one request both set the next page from it.
        final int requestPage = page;

        noDataLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        payAlbumPlv.setVisibility(View.VISIBLE);
        // Only an extra equal to the literal "type" selects the two-argument request; any other
        // value, including null, sends the paged category request with a page size of 20.
        if (!"type".equals(type)) {
            getPostJson = new GetPostJson("get_album_by_category",
                    "" + UserManager.getInstance().getUserInfo().getUid(),
                    String.valueOf(UserManager.getInstance().findPrimaryBaby().getBirthday() * 1000L - 86400000L), "2",
                    "0",
                    "10",
                    20, page,
                    "0");
            setTitle("精选");
        } else {
            getPostJson = new GetPostJson("get_album_kexueduizhang", "" + UserManager.getInstance().getUserInfo().getUid());
            setTitle("科学队长");
        }


        // With ReturnCacheFirstThenLoad the callback can receive onCachedSuccess and then
        // onSuccess or onFailure for the same call.
        HttpEngine.post(ServiceUrls.PHP_URL)
                .addMultiPart("post_data", getPostJson.getJson())
                .setTag(this)
                .setUseBaseUrl(false)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .setCachePolicy(RequestCachePolicy.ReturnCacheFirstThenLoad)
                .execute(new IHttpBusinessPhpDataCachedCallback<NewResponseModel<List<AlbumModel>>>() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<NewResponseModel<List<AlbumModel>>> responseData) {
                        // A nonzero business error code shows the server's message and leaves the
                        // list unchanged; the cached path below skips this check.
                        if (responseData.businessData().getErr_code() == 0) {
                            handleResponse(httpStatusCode, isPullDown, requestPage, responseData);
                        } else {
                            UBToast.show(responseData.businessData().getMessage());
                            hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        Trace.e("dana", "error:" + httpStatusCode);
                        // The no-network layout replaces the list only when nothing has been
                        // loaded yet, so a failed load-more keeps the existing rows visible.
                        if (albums == null || albums.size() == 0) {
                            noNetLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            payAlbumPlv.setVisibility(View.GONE);
                        }
                        hideLoading();
                    }

                    @Override
                    public void onCachedSuccess(int httpStatusCode, IHttpResponseBusinessData<NewResponseModel<List<AlbumModel>>> responseData) {
                        handleResponse(httpStatusCode, isPullDown, requestPage, responseData);
                    }

                    @Override
                    public void onCachedFailed() {
                    }
                });

        // Ends the pull indicator after 500 ms whether or not an answer has arrived, and applies
        // hasmore as it stands then, which may still be the value from an earlier answer.
        payAlbumPlv.postDelayed(new Runnable() {
            @Override
            public void run() {
                payAlbumPlv.onRefreshComplete();
                if (hasmore == 0) {
                    if (!Utils.isListNull(albums)) {
                        noMoreDataTv.setVisibility(View.VISIBLE);
                    }
                    payAlbumPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }, 500);
    }

    /**
     * Called for cached and network answers alike; httpStatusCode tells them apart when load-more
     * results are merged.
     */
    private void handleResponse(int httpStatusCode, boolean isPullDown, int requestPage, IHttpResponseBusinessData<NewResponseModel<List<AlbumModel>>> responseData) {
        hideLoading();
        NewResponseModel<List<AlbumModel>> responseModel = responseData.businessData();

        // An empty page leaves hasmore and the list untouched, and shows the empty layout only if
        // nothing is listed.
        if (Utils.isListNull(responseModel.getData().getList())) {
            if (Utils.isListNull(albums)) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            hasmore = responseModel.getData().getHasMore();
            if (isPullDown) {
                // On pull-down the list is replaced by reference, so a cached page is simply
                // overwritten by the network page that follows.
                albums = responseModel.getData().getList();
            } else {
                // status 288 marks data delivered from the cache
                if (httpStatusCode == 288) {
                    albumsFromCache = responseModel.getData().getList();
                } else {
                    if (albumsFromCache != null) {
                        // Removing the cached rows first stops a cached copy and a network copy of
                        // the same page from both appearing; removeAll matches items by equals.
                        albums.removeAll(albumsFromCache);
                    }
                    albumsFromCache = null;
                }
                albums.addAll(responseModel.getData().getList());
            }
            if (hasmore == 1) {
                // Uses the captured requestPage rather than page, so two answers to a request for
                // page 2 both set page to 3 instead of 4.
                page = requestPage + 1;
            } else if (hasmore == 0) {
                payAlbumPlv.onRefreshComplete();
                noMoreDataTv.setVisibility(View.VISIBLE);
                payAlbumPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            adapter.notifyDataSetChanged(albums);
            if (isPullDown) {
                payAlbumPlv.getRefreshableView().setSelection(0);
            } else {
                // Scrolls only when more than one page is present; the first page stays at the
                // top.
                if(albums.size()>20){
                    handler.sendEmptyMessage(MSG_LISTVIEW_SELECTION);
                }
            }
        }
        // Checked even for an empty page, so a hasMore of 1 re-enables pull-up and hides the
        // footer text after an earlier answer turned them off.
        if (responseModel.getData().getHasMore() == 1) {
            noMoreDataTv.setVisibility(View.GONE);
            payAlbumPlv.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nonet_layout:
                // Retrying from the no-network layout restarts from page 1 with the full-screen
                // indicator.
                showLoading = true;
                requestPayAlbumsData(true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(Utils.isNotDoubleClick()){
            // position runs one ahead of the albums index, so a tap on position 1 opens albums[0].
            final long id_msay = albums.get(position - 1).getId();
            StatisticsHelper.onClickEvent(3,id_msay, 35,0L);
            Bundle bundle = new Bundle();
            bundle.putString("albumid", "" + albums.get(position - 1).getId());
            bundle.putString("ispay","pay");
            // Album type 10 is marked as paid; every other type overwrites the value with free.
            if(albums.get(position-1).getAlbumType()==10){
                bundle.putString("ispay","pay");
            }else{
                bundle.putString("ispay","free");
            }
            showActivity(this,PayAlbumActivity.class,bundle);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads from page 1 without the full-screen indicator.
        showLoading = false;
        requestPayAlbumsData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the page stored by the last answer that reported more items.
        showLoading = false;
        requestPayAlbumsData(false);
    }


}
