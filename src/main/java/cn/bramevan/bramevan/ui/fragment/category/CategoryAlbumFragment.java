/*
 * Shows the albums of one category in a pull-to-refresh list, paging through them from the PHP
 * service. Every load goes through requestAlbumsInCategory, which resets to page 1 on pull-down or
 * a filter change and posts the request with a cache-first-then-network policy. Both the cached
 * and the network answers reach handleResponse, which replaces or extends albums and updates
 * offset, hasmore and the pull mode. A half-second timer ends the refresh animation, and a Handler
 * message restores the scroll position after a page is appended.
 */
package cn.bramevan.bramevan.ui.fragment.category;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import cn.bramevan.bramevan.transaction.event.CategoryAlbumUpdateEvent;
import cn.bramevan.bramevan.ui.activities.category.CategoryActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CategoryAlbumFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
    /**
     * Message code for the Handler that scrolls the list after a page is appended.
     */
    private static final int MSG_LISTVIEW_SELECTION = 0x01;
    @Bind(R.id.albumPlv)
    PullToRefreshListView albumPlv;
    private AlbumAdapter adapter;
    @Bind(R.id.nodata_layout)
    PercentLinearLayout noDataLayout;
    @Bind(R.id.nonet_layout)
    PercentLinearLayout noNetLayout;
    private CustomTextView noMoreDataTv;//直接嵌入到listview里的提示

    private long categoryId;
    /**
     * This is the 1-based page number sent as the request offset, and every pull-down load sets it
     * back to 1.
     */
    private int offset;
    private String sort = "createtime:desc";
    /**
     * Filter value sent with every request; CategoryAlbumUpdateEvent replaces it.
     */
    private String filter = "2";
    /**
     * This is the server's more-pages flag, compared here against 1 and 0, and the 500 ms timer
     * reads it to turn pull-up off.
     */
    private int hasmore = 1;
    private List<AlbumModel> albums = new ArrayList<AlbumModel>();
    /**
     * Holds the page last appended from the cache (status 288) during a pull-up, so the matching
     * network answer can remove those entries before adding its own; it is null when no cached
     * page is pending.
     */
    private List<AlbumModel> albumsFromCache = null;
    private int selec = 0;
    /**
     * The category id travels in the arguments Bundle, which survives fragment recreation, and
     * onCreate reads it back into categoryId.
     */
    public static CategoryAlbumFragment newInstance(long categoryId){
        CategoryAlbumFragment fragment = new CategoryAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("category_id", categoryId);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getLong("category_id");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This registration is paired with the unregister in onPause, so update events only arrive
        // while the fragment is resumed.
        EventBus.getDefault().register(this);

        if (isNeedRefreshData()) {
            requestAlbumsInCategory(true);
        }
    }

    /**
     * 判断专辑数据是否需要刷新
     * @return true: 需要刷新; false: 不需要刷新
     */
    private boolean isNeedRefreshData() {
        // Reads the flag from CategoryActivity and clears it in the same step, so each time the
        // activity sets it this fragment reloads once; under any other activity the method returns
        // false.
        Activity activity = getActivity();
        boolean isNeedRefreshAlbumData = false;
        if (activity instanceof CategoryActivity) {
            CategoryActivity categoryActivity = (CategoryActivity)activity;
            isNeedRefreshAlbumData = categoryActivity.isNeedRefreshAlbumData;
            // set false 恢复初始值
            categoryActivity.isNeedRefreshAlbumData = false;
        }
        return isNeedRefreshAlbumData;
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_album, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }
    private void initView(){
        // The adapter gets the albums list, and because a pull-down replaces that list,
        // handleResponse hands the new list over through notifyDataSetChanged(albums).
        adapter = new AlbumAdapter(getActivity(), albums, false);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.category_footer, null);
        // The footer holds the no-more-data text. It is added before setAdapter, as ListView
        // requires on older platform versions, and is not selectable, so it never acts as an item.
        albumPlv.getRefreshableView().addFooterView(view, null, false);
        albumPlv.getRefreshableView().setFooterDividersEnabled(false);
        noMoreDataTv = (CustomTextView) view.findViewById(R.id.no_more_data_tv);
        albumPlv.setOnItemClickListener(this);
        albumPlv.setOnRefreshListener(this);
        // The list starts with both pull directions; handleResponse and the timer switch it to
        // PULL_FROM_START once no pages remain.
        albumPlv.setMode(PullToRefreshBase.Mode.BOTH);

        albumPlv.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        albumPlv.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);


        albumPlv.setAdapter(adapter);
        ILoadingLayout startLabels = albumPlv.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在加载中...");
        startLabels.setReleaseLabel("松开立即刷新...");
        ILoadingLayout endLabels = albumPlv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载中...");
        endLabels.setReleaseLabel("松开加载更多内容");
        requestAlbumsInCategory(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending message and callback, so no scroll runs after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Only the scroll message is removed here, because the list it would scroll belongs to the
        // view being torn down.
        handler.removeMessages(MSG_LISTVIEW_SELECTION);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean isNotDoubleClick = Utils.isNotDoubleClick();

        try {

            // Opening the album only happens when Utils.isNotDoubleClick() returns true.
            if (isNotDoubleClick) {
                // Indexes albums by the row id, not the position, so this relies on the adapter
                // returning each item's list index as its id; an out-of-range index is caught and
                // printed below.
                AlbumModel model = albums.get((int) id);

                StatisticsHelper.event(context, "album_click","专辑",model.getTitle());
                StatisticsHelper.event(context,"album_"+model.getId());
                StatisticsHelper.onClickEvent(3, model.getId(), 3, categoryId);

                Bundle bundle = new Bundle();
                bundle.putString("albumid", model.getId() + "");
                // A non-empty buy status opens the album as paid; an empty or null one opens it as
                // free.
                if (!TextUtils.isEmpty(model.getBuyStatus())){
                    bundle.putString("ispay", "pay");
                }else{
                    bundle.putString("ispay", "free");
                }

                showActivity(getActivity(), PayAlbumActivity.class,bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @OnClick(R.id.nonet_layout)
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.nonet_layout:
                requestAlbumsInCategory(true);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestAlbumsInCategory(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up keeps offset, which handleResponse has already advanced to the next page.
        requestAlbumsInCategory(false);
    }

    /**
     * EventBus delivers this on the main thread because of the method's name; a new filter
     * restarts the list at page 1.
     */
    public void onEventMainThread(CategoryAlbumUpdateEvent event){
        sort = event.sort;
        filter = event.filter;
        offset = 1;
        requestAlbumsInCategory(true);
    }

    public void setCategoryId(long categoryId){
        this.categoryId = categoryId;
    }

    public void requestAlbumsInCategory(final boolean isPullDown){
        // Only a pull-down shows the loading indicator and resets to page 1; a pull-up requests
        // whatever page offset holds.
        if (isPullDown) {
            showLoading();
            offset = 1;

        }
        noDataLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        albumPlv.setVisibility(View.VISIBLE);
        // Captured so that both callbacks advance offset from the page actually requested, even if
        // another request changes offset in the meantime.
        final int page = offset;
        // The birthday is multiplied by 1000 and reduced by 3600000 × 24 = 86,400,000, one day in
        // milliseconds; the other arguments are the user id, filter, category, page size 20, page
        // and 0.
        GetPostJson getPostJson = new GetPostJson("get_album_by_category",UserManager.getInstance().getUserInfo().getUid()+"",
                ((UserManager.getInstance().findPrimaryBaby().getBirthday()) * 1000L - 3600000L*24) + "",
                filter, categoryId+"",  "20", offset+"","0");

        HttpEngine.post(ServiceUrls.PHP_URL)
                .addMultiPart("post_data", getPostJson.getJson())
                .setTag(context)
                .setUseBaseUrl(false)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .setCachePolicy(RequestCachePolicy.ReturnCacheFirstThenLoad)
                .execute(new IHttpBusinessPhpDataCachedCallback<NewResponseModel<List<AlbumModel>>>() {
                    @Override
                    public void onCachedSuccess(int httpStatusCode, IHttpResponseBusinessData<NewResponseModel<List<AlbumModel>>> responseData) {
                        handleResponse(httpStatusCode, isPullDown, page, responseData);
                    }

                    @Override
                    public void onCachedFailed() {

                    }

                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<NewResponseModel<List<AlbumModel>>> responseData) {
                        handleResponse(httpStatusCode, isPullDown, page, responseData);
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        Trace.e("yuri","error:" + httpStatusCode);
                        // A failure keeps any albums already shown, and it only switches to the
                        // no-network layout when the list is empty.
                        if (albums == null || albums.size() == 0) {
                            noNetLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            albumPlv.setVisibility(View.GONE);
                        }
                        hideLoading();
                    }
                });

        // Ends the refresh animation 500 ms after sending, whether or not the answer has arrived;
        // when hasmore is 0 it also shows the footer text (if albums exist) and turns pull-up off.
        albumPlv.postDelayed(new Runnable() {
            @Override
            public void run() {
                albumPlv.onRefreshComplete();
                if (hasmore == 0){
                    if (!Utils.isListNull(albums)) {
                        noMoreDataTv.setVisibility(View.VISIBLE);
                    }
                    albumPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

            }
        }, 500);
    }

    private void handleResponse(int httpStatusCode, boolean isPullDown, int page, IHttpResponseBusinessData<NewResponseModel<List<AlbumModel>>> responseData) {
        hideLoading();

        NewResponseModel<List<AlbumModel>> responseModel = responseData.businessData();
        // An empty page leaves albums and hasmore unchanged, and it shows the no-data layout only
        // when nothing has been loaded yet.
        if (Utils.isListNull(responseModel.getData().getList())) {
            if (Utils.isListNull(albums)) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            hasmore = responseModel.getData().getHasMore();
            if (isPullDown) {
                albums = responseModel.getData().getList();
            } else {

                // 288: 数据来自缓存
                if (httpStatusCode == 288) {
                    albumsFromCache = responseModel.getData().getList();
                } else {

                    if (albumsFromCache != null) {
                        albums.removeAll(albumsFromCache);
                    }
                    albumsFromCache = null;
                }

                albums.addAll(responseModel.getData().getList());
            }
            // offset is a 1-based page number. It only advances while the server reports more
            // pages, and to the page after the one requested, so the cached and the network copy
            // of a page move it once.
            if (hasmore == 1) {
                offset = page + 1;
            }
            adapter.notifyDataSetChanged(albums);

            if (isPullDown) {
                albumPlv.getRefreshableView().setSelection(0);
            } else {
                // After a pull-up that leaves more than one page loaded, the Handler message
                // scrolls to the start of the newest page.
                if (albums.size() > 20) {//默认就是20 分页数
                    handler.sendEmptyMessage(MSG_LISTVIEW_SELECTION);
                }
            }

        }
            // Pull-up is re-enabled whenever the server reports more pages, even if this page was
            // empty, and turned off as the timer does when it reports none (the answer may come
            // after the timer).
            if (responseModel.getData().getHasMore() == 1) {
                noMoreDataTv.setVisibility(View.GONE);
                albumPlv.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                if (!Utils.isListNull(albums)) {
                    noMoreDataTv.setVisibility(View.VISIBLE);
                }
                albumPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }

    @OnClick(R.id.nodata_hintTv)
    public void onClick() {
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_LISTVIEW_SELECTION:

                    // Finds the first index of the last page. With 40 albums, 40 % 20 == 0, so the
                    // index is 2 × 20 − 20 = 20. With 45 albums, 45 / 20 = 2, so the index is 40.
                    if (albums.size() % 20 == 0) {
                        selec = (albums.size() / 20)*20 - 20;
                    } else {
                        selec = (albums.size() / 20)*20;
                    }
                    albumPlv.getRefreshableView().setSelection(selec);

                    break;
            }
        }
    };
}
