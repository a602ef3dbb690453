/*
 * Shows Ximalaya albums in a pull-to-refresh list, loading them twenty at a time through
 * XimalayaManager from the cached album id list. The activity is its own IDataLoadCallback:
 * requestAlbumsInCategory calls beforeLoad, then on success onLoadDone followed by onLoadNextPage,
 * which advances the shared Page, or onLoadAllPageFinish, which stops pull-up; failures go to
 * loadFailed. Pulling down rewinds the Page and replaces the list, and pulling up appends the next
 * page. EventBus events, registered from onCreate to onDestroy, ask for album ids again when the
 * network returns and refill the list from cache once that request succeeds.
 */
package cn.bramevan.bramevan.network.ximalaya.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.AlbumAdapter;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.interfaces.IFetchAlbumCallback;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.ximalaya.XimalayaConstants;
import cn.bramevan.bramevan.network.ximalaya.XimalayaManager;
import cn.bramevan.bramevan.network.ximalaya.entities.Page;
import cn.bramevan.bramevan.network.ximalaya.entities.XimalayaAlbum;
import cn.bramevan.bramevan.transaction.event.HasNetworkEvent;
import cn.bramevan.bramevan.transaction.event.RequestXimalayaFailureEvent;
import cn.bramevan.bramevan.transaction.event.RequestXimalayaSuccessEvent;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class XimalayaAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, IDataLoadCallback<AlbumModel>, View.OnClickListener {
    /**
     * Cached album ids, read once in onCreate; every page request slices this list.
     */
    private List<String> ximalayaAlbumIds;
    private CustomTextView noMoreDataTv;
    private PullToRefreshListView albumPlv;
    private PercentLinearLayout noDataLayout;
    private PercentLinearLayout noNetLayout;
    /**
     * Backing list for the adapter; onLoadDone replaces this reference on a pull-down.
     */
    private List<AlbumModel> himalayanAlbumModels = new ArrayList<AlbumModel>();
    /**
     * Shared paging state, advanced only in onLoadNextPage, so a failed load retries the same
     * page.
     */
    private Page mPage;
    private AlbumAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ximalaya_album);
        EventBus.getDefault().register(this);
        // Ids and page must exist before initView, which issues the first request.
        initXimalayaIds();
        initPage();
        initView();
        showSearch(4);
    }

    private void initPage() {
        // Capacity 20 and the cached total are fixed on first creation; later calls only rewind to
        // page 1, so the total count is not read again.
        if (mPage == null) {
            mPage = new Page(XimalayaConstants.DEFAULT_XIMALAYA_LOAD_PAGE_SIZE, XimalayaManager.getInstance(this).getXimalayaTotalCount());
        } else {
            mPage.resetData();
        }
    }

    private void initXimalayaIds() {
        ximalayaAlbumIds = XimalayaManager.getInstance(context).getXimalayaAlbumIds();
    }

    private void initView() {
        adapter = new AlbumAdapter(this, himalayanAlbumModels, true);
        albumPlv = (PullToRefreshListView) findViewById(R.id.albumPlv);
        noDataLayout = (PercentLinearLayout) findViewById(R.id.nodata_layout);
        noNetLayout = (PercentLinearLayout) findViewById(R.id.nonet_layout);
        noNetLayout.setOnClickListener(this);
        // Footer is not selectable and carries the no-more-data text shown after the last page.
        albumPlv.getRefreshableView().addFooterView(this.footerView(), null, false);
        albumPlv.getRefreshableView().setFooterDividersEnabled(false);
        albumPlv.setOnItemClickListener(this);
        albumPlv.setOnRefreshListener(this);
        // BOTH enables pull-down refresh and pull-up loading; onLoadAllPageFinish narrows it and
        // refreshUIOnReloadData restores it.
        albumPlv.setMode(PullToRefreshBase.Mode.BOTH);
        albumPlv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        albumPlv.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        albumPlv.setAdapter(adapter);
        ILoadingLayout startLabels = albumPlv
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在加载中...");// 刷新时
        startLabels.setReleaseLabel("松开立即刷新...");// 下拉达到一定距离时，显示的提示
        ILoadingLayout endLabels = albumPlv.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载中...");// 刷新时
        endLabels.setReleaseLabel("松开加载更多内容");// 上拉达到一定距离时，显示的提示
        requestAlbumsInCategory(true, mPage, this);
        showBackButton();
        this.setTitle("喜马拉雅精选");
    }

    private View footerView() {
        View footerView = getLayoutInflater().inflate(R.layout.category_footer, null, false);
        noMoreDataTv = (CustomTextView) footerView.findViewById(R.id.no_more_data_tv);
        return footerView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is offset by one from the album list index.
        AlbumModel album = himalayanAlbumModels.get(position - 1);
        StatisticsHelper.onClickEvent(6, album.getId(), 21, album.getId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("album", album);
        showActivity(this, XimalayaSongInAlbumsActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nonet_layout:
                // Retrying from the no-network screen reloads the current page as a refresh.
                requestAlbumsInCategory(true, mPage, this);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clear the end-of-list and placeholder states and rewind to page 1 before refetching, so
        // the reply replaces the list.
        refreshUIOnReloadData();
        initPage();
        requestAlbumsInCategory(true, mPage, this);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loads the page already advanced by the previous onLoadNextPage and appends it.
        requestAlbumsInCategory(false, mPage, this);
    }

    public void refreshUIOnReloadData() {
        noMoreDataTv.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        albumPlv.setMode(PullToRefreshBase.Mode.BOTH);
    }


    /**
     * Example with 45 ids: the first load fetches ids 0 to 19 and moves to page 2, then pull-ups
     * fetch 20 to 39 and 40 to 44; the third reply finds no next page and calls
     * onLoadAllPageFinish.
     */
    public void requestAlbumsInCategory(final boolean isPullDown, final Page page, final IDataLoadCallback callback) {
        callback.beforeLoad(isPullDown);
        XimalayaManager.getInstance(this).getAlbumByPage(page, new IFetchAlbumCallback() {
            @Override
            public void onFetchData(List<AlbumModel> albumList) {
                callback.onLoadDone(isPullDown, albumList);
                // Checked after onLoadDone but before the page advances, so the last page is
                // detected while its index still equals the page count.
                if (page.hasNextPage()) {
                    callback.onLoadNextPage(isPullDown, page, albumList);
                } else {
                    callback.onLoadAllPageFinish(isPullDown);
                }
                Trace.d("####", String.format("mpage:%s index:%s", mPage, mPage.getCurrentPageIndex()));
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                callback.loadFailed();
            }
        }, ximalayaAlbumIds);
    }


    /**
     * Delivered on the main thread by EventBus; replaces the list with cached album data without
     * touching the Page.
     */
    public void onEventMainThread(RequestXimalayaSuccessEvent event) {
        hideLoading();
        initXimalaya();
    }

    public void onEventMainThread(RequestXimalayaFailureEvent event) {
        hideLoading();
    }


    /**
     * When the network is back, album ids are requested again, and the outcome returns as a
     * success or failure event.
     */
    public void onEventMainThread(HasNetworkEvent event) {
        RequestHelper.requestXimalayaAlbumIds(context);
    }

    private void initXimalaya() {
        String json = TCache.getInstance().get("home_ximalaya_data");
        if (!TextUtils.isEmpty(json)) {
            himalayanAlbumModels.clear();
            // Parsed as XimalayaAlbum so each item can request its own audios.
            himalayanAlbumModels.addAll(JSONArray.parseArray(json, XimalayaAlbum.class));
            adapter.notifyDataSetChanged();
            System.out.println("adf" + himalayanAlbumModels.size());
        }
    }


    @Override
    public void beforeLoad(boolean isPullDown) {
        // The full-screen loading view appears only while nothing is shown yet.
        if (Utils.isListNull(himalayanAlbumModels)) {
            showLoading();
        }

        noDataLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        albumPlv.setVisibility(View.VISIBLE);

    }

    @Override
    public void onLoadNextPage(boolean isPullDown, Page page, List<AlbumModel> dataList) {
        hideLoading();
        if (isPullDown) {
            albumPlv.getRefreshableView().setSelection(0);
        } else {
            // On pull-up, once more than one page is shown, select the first newly added row.
            // Example: 40 items after appending 20 selects row 20.
            if (himalayanAlbumModels.size() > XimalayaConstants.DEFAULT_XIMALAYA_LOAD_PAGE_SIZE) {
                albumPlv.getRefreshableView().setSelection(himalayanAlbumModels.size() - dataList.size());
            }
        }
        page.nextPage();
    }

    @Override
    public void onLoadAllPageFinish(boolean isPullDown) {
        hideLoading();
        noMoreDataTv.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        // Disables pull-up so no request is made past the last page.
        albumPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onLoadDone(boolean isPullDown, List<AlbumModel> albumList) {
        if (isPullDown) {
            // A refresh adopts the fetched list itself; the adapter gets the current reference
            // below because it may differ from the one passed at construction.
            himalayanAlbumModels = albumList;
        } else {
            himalayanAlbumModels.addAll(albumList);
        }
        adapter.notifyDataSetChanged(himalayanAlbumModels);
        albumPlv.onRefreshComplete();
    }

    @Override
    public void loadFailed() {
        hideLoading();
        albumPlv.onRefreshComplete();
        // The placeholder replaces the list only when nothing was loaded; existing items stay
        // visible after a failed refresh or pull-up.
        if (Utils.isListNull(himalayanAlbumModels)) {
            noNetLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            albumPlv.setVisibility(View.GONE);
        }

    }
}
