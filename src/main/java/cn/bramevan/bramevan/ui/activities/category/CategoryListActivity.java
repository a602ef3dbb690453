/*
 * Shows one category, passed in the launching Intent as "bean", as a pull-to-refresh list of
 * either albums or songs, fetched 20 at a time from the home service. isMedias picks which request
 * method and adapter is active. Pulling down reloads from offset 0 and replaces the list, and
 * pulling up sends the stored server offset and appends. A song page is shown only after its
 * collection ids are requested and the success event arrives over EventBus. Favorite, download and
 * share taps come in through the song adapter callback and are finished by EventBus handlers and
 * delayed MyHandler messages.
 */
package cn.bramevan.bramevan.ui.activities.category;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.AlbumAdapter;
import cn.bramevan.bramevan.adapter.CategorySongAdapter;
import cn.bramevan.bramevan.bean.Album;
import cn.bramevan.bramevan.bean.Category;
import cn.bramevan.bramevan.bean.Result;
import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.bean.User;
import cn.bramevan.bramevan.dao.MusicCollectionDao;
import cn.bramevan.bramevan.dao.MusicDownloadDao;
import cn.bramevan.bramevan.dao.UserActDao;
import cn.bramevan.bramevan.network.HttpRequest;
import cn.bramevan.bramevan.network.RequestHelper;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.transaction.DownloadService;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.transaction.event.CollectionsAddFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsIdsRequestFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsIdsRequestSuccessEvent;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.ActionBarToast;
import cn.bramevan.bramevan.ui.view.action.ActionBarToastHelper;
import cn.bramevan.bramevan.ui.view.popupwindow.CategoryListSinnnerPopupWindow;
import cn.bramevan.bramevan.ui.view.popupwindow.SharePopupWindow;
import cn.bramevan.bramevan.util.Analytical;
import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.util.Statistics;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.socialize.UMShareAPI;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 分类列表页, 包括分类音频列表页和分类专辑列表页
 *
 */

public class CategoryListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CategorySongAdapter.Callback {

    /**
     * Message codes handled by MyHandler. Codes 100 to 102 come from SharePopupWindow, which is
     * given the handler in shareClick.
     */
    private static final int MSG_SHOW_VIEW_BG = 1;
    private static final int MSG_NOTIFY_SONG_ADAPTER = 2;
    private static final int MSG_FAVORITE = 3;
    /**
     * Re-enables the last download button 3.5 seconds after a tap.
     */
    private static final int MSG_DOWNLOAD = 4;
    
    /**
     * Holds the album adapter or the song adapter, swapped by the two request paths.
     */
    private PullToRefreshListView categroyLv;

    private AlbumAdapter albumAdapter;
    private CategorySongAdapter songAdapter;
    private LinearLayout noNetLayout, noDataLayout;
    private LinearLayout spinnerLeft, spinnerRight;
    private TextView spinnerLeftTv, spinnerRightTv, nodataHintTv;
    private ImageView spinnerLeftIv, spinnerRightIv;

    private View bgView;
    /**
     * Category read from the Intent; its id goes into every request and is copied onto each loaded
     * album and song.
     */
    private Category bean;
    private List<Song> songs = null;
    /**
     * Items from the last load-more response with status 288. The next load-more response with any
     * other status removes them from songs before appending its own items.
     */
    private List<Song> songsFromCache = null;
    private List<Album> albums = null;
    private List<Album> albumsFromCache = null;

    private ImageTextView favItv, downItv;
    /**
     * Selection anchor: setSelection(songs.size() - index) runs when the song adapter refreshes. A
     * pull-down sets it to songs.size(), which makes the selection 0; getSelectionIndex sets it
     * after a load-more.
     */
    private int index;
    /**
     * hasmore is the flag for the active mode. mediasHasmore and albumHasmore keep each mode's
     * last server answer, so switching modes can restore it.
     */
    private boolean hasmore = true, mediasHasmore = true, albumHasmore = true;
    private String sort;
    private TextView noMoreDataTv;
    private boolean isMedias;
    /**
     * Either "adptage" or "all", set by the two top buttons and sent as the request's filter
     * parameter.
     */
    private String filter = "adptage";
    /**
     * Server paging cursor from the last successful response, sent by pull-up. Both modes share
     * this one field.
     */
    public String offset;
    /**
     * Song whose favorite, download or share action is in progress. The EventBus handlers update
     * this song, so a later tap replaces the target of any pending result.
     */
    private Song song;

    private MusicCollectionDao musicCollectionDao;
    private MusicDownloadDao musicDownloadDao;

    /**
     * At most one popup is kept open: opening one spinner dismisses and clears the other first.
     */
    private CategoryListSinnnerPopupWindow popupL = null;
    private CategoryListSinnnerPopupWindow popupR = null;

    private TextView AllBtnTv;
    private TextView AgeBtnTv;
    private View popBgView;
    /**
     * Filter in effect for the previous song or album request. requestMediasInCategory compares
     * oldSongFilter against the current filter to close an open swipe row when the filter changes.
     */
    private String oldSongFilter, oldAlbumFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_list);

        // Views must be looked up before initView attaches listeners to them and before any
        // request touches them.
        initWidget();
        initView();

        // The first load is always the album list with the age filter and sort "hot:asc", starting
        // from offset 0.
        isMedias = false;
        filter = "adptage";
        sort = "hot:asc";
        requestDataForRefresh(sort, "0", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while in the foreground. Collection results that arrive while
        // paused are not delivered to this activity.
        EventBus.getDefault().register(this);
        // Hides the dimming view that shareClick showed, once the share popup has returned
        // control.
        ViewAnimation.setHideAnimation(popBgView, 50);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        if (songAdapter != null) {
            // Closes any swiped-open row, then refreshes the song adapter half a second later
            // through MSG_NOTIFY_SONG_ADAPTER so row states redraw.
            songAdapter.closeOpenView();
            handler.sendEmptyMessageDelayed(MSG_NOTIFY_SONG_ADAPTER, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters again here as well, the same call onPause made.
        EventBus.getDefault().unregister(this);
        // Drops pending delayed messages so MyHandler does not touch views after destruction. The
        // favorite, download and share messages are not removed here.
        handler.removeMessages(MSG_SHOW_VIEW_BG);
        handler.removeMessages(MSG_NOTIFY_SONG_ADAPTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the Umeng share SDK so that share flows started by SharePopupWindow
        // can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void initWidget() {
        spinnerLeft = (LinearLayout) findViewById(R.id.spinnerLeft);
        spinnerRight = (LinearLayout) findViewById(R.id.spinnerRight);
        spinnerLeftTv = (TextView) findViewById(R.id.spinnerLeftTv);
        spinnerLeftIv = (ImageView) findViewById(R.id.spinnerLeftIv);
        spinnerRightTv = (TextView) findViewById(R.id.spinnerRightTv);
        spinnerRightIv = (ImageView) findViewById(R.id.spinnerRightIv);

        categroyLv = (PullToRefreshListView) findViewById(R.id.category_lv);

        noNetLayout = (LinearLayout) findViewById(R.id.nonet_layout);
        noDataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
        nodataHintTv = (TextView) findViewById(R.id.nodata_hintTv);
        bgView = (View) findViewById(R.id.bgView);
        popBgView = (View) findViewById(R.id.popBgView);
        
        LinearLayout categoryTopLayout = (LinearLayout) findViewById(R.id.categoryTop_layout);
        categoryTopLayout.setVisibility(View.VISIBLE);
        AllBtnTv = (TextView) findViewById(R.id.category_all_tv);
        AgeBtnTv = (TextView) findViewById(R.id.category_age_tv);

        // 列表底部"没有更多数据"提示
        View view = LayoutInflater.from(CategoryListActivity.this).inflate(R.layout.category_footer, null);
        // Adding a footer makes ListView wrap the adapter in a HeaderViewListAdapter; getAdapter
        // unwraps it for that reason. Passing false keeps the footer from being selected.
        categroyLv.getRefreshableView().addFooterView(view, null, false);
        categroyLv.getRefreshableView().setFooterDividersEnabled(false);
        noMoreDataTv = (TextView) view.findViewById(R.id.no_more_data_tv);

        noNetLayout.setOnClickListener(this);
        spinnerLeft.setOnClickListener(this);
        spinnerRight.setOnClickListener(this);
        AllBtnTv.setOnClickListener(this);
        AgeBtnTv.setOnClickListener(this);
        // Starts disabled because the initial filter is already "adptage"; the button that matches
        // the active filter stays disabled so tapping it cannot send the same request again.
        AgeBtnTv.setEnabled(false);

        musicCollectionDao = new MusicCollectionDao();
        musicDownloadDao = new MusicDownloadDao();
    }

    private void initView() {
        bean = (Category) getIntent().getSerializableExtra("bean");
        showSearch();
        showBackButton();

        categroyLv.setOnItemClickListener(this);
        categroyLv.setOnRefreshListener(refreshListener);

        // BOTH allows pull-down refresh and pull-up load-more. Each successful response narrows
        // this to PULL_FROM_START when the server reports no more data.
        categroyLv.setMode(PullToRefreshBase.Mode.BOTH);
        categroyLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        categroyLv.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        ILoadingLayout startLabels = categroyLv.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在加载中...");// 刷新时
        startLabels.setReleaseLabel("松开立即刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = categroyLv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载中...");// 刷新时
        endLabels.setReleaseLabel("松开加载更多内容");// 上拉达到一定距离时，显示的提示

        categroyLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Re-checks whether the "no more data" footer should show each time the end of the
                // list scrolls into view.
                initNoMoreDataTv();
            }
        });
    }

    /**
     * Resets the page to show only the list before a request; the failure and empty-result paths
     * switch the other layouts back on.
     */
    private void updateLayout() {
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        categroyLv.setVisibility(View.VISIBLE);
    }


    /**
     * Switches to album mode and reloads from offset 0. The pull mode and footer are set at once
     * from the album flag saved by the last album response, before the new response arrives.
     */
    public void showAlbums() {
        isMedias = false;
        hasmore = albumHasmore;
        requestAlbumsInCategory(sort, "0", true);
        if (!albumHasmore) {
            categroyLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            categroyLv.setMode(PullToRefreshBase.Mode.BOTH);
        }
        initNoMoreDataTv();
    }

    /**
     * Song counterpart of showAlbums. Also closes any swiped-open song row before the reload
     * replaces the data.
     */
    public void showSongs() {
        isMedias = true;
        hasmore = mediasHasmore;
        if (songAdapter != null) {
            songAdapter.closeOpenView();
        }
        requestMediasInCategory(sort, "0", true);
        if (!mediasHasmore) {
            categroyLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            categroyLv.setMode(PullToRefreshBase.Mode.BOTH);
        }
        initNoMoreDataTv();
    }

    /**
     * oldSongFilter is recorded after the song request is sent, so requestMediasInCategory still
     * compares against the previous filter. Recording it first would make the comparison always
     * equal and the open row would never close.
     */
    private void requestDataForRefresh(String sort, String offset, boolean isRefresh) {
       if (isMedias) {  
            requestMediasInCategory(sort, offset, isRefresh);
            oldSongFilter = filter;
        } else {
            oldAlbumFilter = filter; 
            requestAlbumsInCategory(sort, offset, isRefresh);
        }
    }

    public void requestAlbumsInCategory(String sort, final String mOffset, final boolean isPullDown) {
        this.sort = sort;
        // The full-screen loading indicator shows only on the very first album load; later loads
        // rely on the pull-to-refresh spinner.
        if (albumAdapter == null) {
            showLoading();
        }

        updateLayout();
        isMedias = false;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("categoryId", "" + bean.getId());
        params.put("orderBy", sort);
        params.put("filter", filter);
        // The first page sends "0"; pull-up sends the stored offset, and page size is fixed at 20.
        params.put("offset", mOffset);
        params.put("limit", "20");

        HttpRequest.get(this, ServiceUrls.getNewUrl(context), "/home-service/album/getAlbumsByCategoryId.html", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The no-network layout replaces the list only when there is nothing to show yet.
                // A failed page load leaves the current items in place.
                if (albums == null || albums.size() == 0) {
                    noNetLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    categroyLv.setVisibility(View.GONE);
                }
                hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Trace.i("requestAlbumsInCategory", "------" + responseString);

                hideLoading();
                Result<Album> result = Analytical.parseResult(responseString, Album.class);
                // An empty page shows the no-data layout without changing hasmore, offset or the
                // list, even on a load-more.
                if (Utils.isListNull(result.list)) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    albumHasmore = result.hasmore;
                    hasmore = result.hasmore;
                    // A pull-down replaces the list with the new page. A load-more first handles
                    // status-288 responses, then appends.
                    if (isPullDown) {
                        albums = result.list;
                    } else {
                        // With status 288, the page is remembered so that the next non-288
                        // load-more can remove these items before appending. For example, 20 items
                        // plus 20 from a 288 response, then a normal response: the 20 cached items
                        // are removed and the new items are appended.
                        if (statusCode == 288) {
                            albumsFromCache = result.list;
                        } else {
                            if (albumsFromCache != null) {
                                albums.removeAll(albumsFromCache);
                            }
                            albumsFromCache = null;
                        }
                        albums.addAll(result.list);
                    }
                    // Keeps the previous offset when the response carries none, so pull-up does
                    // not send an empty offset.
                    if (!TextUtils.isEmpty(result.offset)) {
                        offset = result.offset;
                    }
                    for (Album album : albums) {
                        album.category = bean;
                    }
                    if (albumAdapter == null) {
                        albumAdapter = new AlbumAdapter(CategoryListActivity.this, albums);
                        categroyLv.setAdapter(albumAdapter);
                    } else {
                        // Reinstates the album adapter when the list is currently showing songs;
                        // getAdapter looks through the footer wrapper to tell which one is set.
                        if (getAdapter() instanceof CategorySongAdapter) {
                            categroyLv.setAdapter(albumAdapter);
                        }
                        albumAdapter.notifyDataSetChanged(albums);
                        // Scrolls back to the top after every album update, including load-more.
                        categroyLv.getRefreshableView().setSelection(0);
                    }
                    initNoMoreDataTv();
                    if (!result.hasmore) {
                        categroyLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        categroyLv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }
        });
        // Ends the pull spinner half a second after sending, whether or not a response has arrived
        // yet.
        categroyLv.postDelayed(new Runnable() {

            @Override
            public void run() {
                categroyLv.onRefreshComplete();
            }
        }, 500);
    }


    public void requestMediasInCategory(String sort, final String mOffset, final boolean isPullDown) {
        this.sort = sort;
        if (songAdapter == null) {
            showLoading();
        }
        // Closes the open swipe row only when an adapter exists, a previous filter is known, and
        // the filter differs from it, ignoring case.
        if (songAdapter != null && !TextUtils.isEmpty(oldSongFilter)) {
            if (!oldSongFilter.equalsIgnoreCase(filter)) {
                songAdapter.closeOpenView();
            }
        }
        noDataLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        categroyLv.setVisibility(View.VISIBLE);
        isMedias = true;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("categoryId", "" + bean.getId());
        params.put("orderBy", sort);
        params.put("filter", filter);
        params.put("offset", mOffset);
        params.put("limit", "20");

        request1 = HttpRequest.get(this, ServiceUrls.getNewUrl(context), "/home-service/audios/getAudiosByCategoryId.html",
                params, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        if (songs == null || songs.size() == 0) {
                            noNetLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            categroyLv.setVisibility(View.GONE);
                        }
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(int code, Header[] headers, String responseString) {
                        hideLoading();
                        Result<Song> result = Analytical.parseResult(responseString, Song.class);
                        // Unlike the album path, an empty song page also hides the list and the
                        // no-network layout.
                        if (Utils.isListNull(result.list)) {
                            noNetLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            categroyLv.setVisibility(View.GONE);
                        } else {
                            mediasHasmore = result.hasmore;
                            hasmore = result.hasmore;
                            if (isPullDown) {
                                songs = result.list;
                                // Marks the list end so the later setSelection(songs.size() -
                                // index) scrolls to position 0 after a pull-down.
                                index = songs.size();
                            } else {
                                if (code == 288) {
                                    songsFromCache = result.list;
                                } else {
                                    if (songsFromCache != null) {
                                        songs.removeAll(songsFromCache);
                                    }
                                   songsFromCache = null;
                                }
                                // Must run before the append: index is computed from the new
                                // page's size alone, so the following selection lands a screenful
                                // before the new items.
                                getSelectionIndex(result.list);
                                songs.addAll(result.list);
                            }
                            // Always overwritten here, even when the response's offset is empty,
                            // unlike the album path.
                            offset = result.offset;
                            for (Song song : songs) {
                                song.category = bean;
                            }
                            // 获取收藏列表id
                            RequestHelper.requestCollectionsId(getApplicationContext(), songs);
                            initNoMoreDataTv();
                            if (!result.hasmore) {
                                categroyLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                categroyLv.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                });
        categroyLv.postDelayed(new Runnable() {

            @Override
            public void run() {
                categroyLv.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * Sets index to the page size plus the number of song rows that fit below the tab area, minus
     * one. For example, with a 1800 px screen, a 269 px tab and 252 px rows: (1800 - 269) / 252 -
     * 1 = 5. A 20-song page then gives index 25, and 40 songs select position 15.
     */
    private void getSelectionIndex(List list) {
        int mIndex = 0;
        // Reads element 0, so it must be called with a non-empty list; the caller has already
        // checked this.
        if (list.get(0) instanceof Song) {
            mIndex = (getRectHight() - getTabHight()) / getSongItemHight() - 1;
        }
        index = list.size() + mIndex;
    }

    /**
     * Shows the footer only when the rows would overflow the screen and no page is left. For
     * example, 20 songs give 20 * 252 + 269 = 5309 px, which exceeds 1800 px. Five songs give 1529
     * px, so a list that fits on screen never gets the footer.
     */
    public void initNoMoreDataTv() {
        Integer rectHight = getRectHight();
        int tabHight = getTabHight();
        int songItemHight = getSongItemHight();
        int albumItemHight = getAlbumItemHight();
        // Song mode with an empty song list falls through to the album check.
        if (isMedias && !Utils.isListNull(songs)) {
            if ((songs.size() * songItemHight + tabHight) > rectHight && !hasmore) {
                noMoreDataTv.setVisibility(View.VISIBLE);
                // Also ends any pull-up spinner still running, since there is nothing left to
                // load.
                categroyLv.onRefreshComplete();
            } else {
                noMoreDataTv.setVisibility(View.GONE);
            }
        } else if (!Utils.isListNull(albums)) {
            if ((albums.size() * albumItemHight + tabHight) > rectHight && !hasmore) {
                noMoreDataTv.setVisibility(View.VISIBLE);
                categroyLv.onRefreshComplete();
            } else {
                noMoreDataTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Height in pixels of the top area above the list, used together with the row heights and
     * rectHight in the footer and selection calculations.
     */
    private int getTabHight() {
        return DensityUtils.dip2px(this, 89.7f);
    }

    private int getSongItemHight() {
        return DensityUtils.dip2px(this, 84f);
    }

    private int getAlbumItemHight() {
        return DensityUtils.dip2px(this, 69.3f);
    }

    private int getRectHight() {
        // Screen-area height in pixels kept on the application object; all the layout calculations
        // here measure against it.
        return ((AppApplication) getApplicationContext()).rectHight;
    }

    /**
     * Clears both popup references so the next spinner tap takes the create branch instead of the
     * dismiss branch.
     */
    public void setPopup() {
        this.popupL = null;
        this.popupR = null;
    }

    // 下拉刷新与上拉加载监听
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            requestDataForRefresh(sort, "0", true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Load-more uses the stored server offset and appends rather than replaces.
            requestDataForRefresh(sort, offset, false);
        }
    };

    /**
     * 清理当前列表的数据
     */
    public void clearData() {
        // Empties only the list of the current mode; the other mode's data and offset are left as
        // they are.
        if (isMedias && !Utils.isListNull(songs)) {
            songs.clear();
        }
        if (!isMedias && !Utils.isListNull(albums)) {
            albums.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nodata_layout:
            case R.id.nonet_layout:

                // Tapping the no-network layout retries from offset 0 in the current mode. The
                // no-data layout has no click listener set in initWidget.
                requestDataForRefresh(sort, "0", true);
                showLoading();
                break;

            case R.id.spinnerLeft:
                // Three cases: the other popup is open, so it is swapped for this one and its
                // label reset; no popup is open, so this one opens; this one is open, so it
                // closes. The dimming bgView is shown only when opening.
                if (popupR != null) {
                    popupR.dismiss();
                    popupR = null;

                    // The popup receives the current sort and mode along with the label, arrow and
                    // dim views.
                    popupL = new CategoryListSinnnerPopupWindow(CategoryListActivity.this, "left", spinnerLeftTv,
                            spinnerLeftIv, bgView, sort, isMedias);
                    popupL.showAsDropDown(spinnerLeft);
                    spinnerLeftTv.setTextColor(getResources().getColor(R.color.orange_light));
                    spinnerLeftIv.setBackgroundResource(R.mipmap.ic_list_close_press);
                    spinnerRightTv.setTextColor(Color.parseColor("#666666"));
                    spinnerRightIv.setBackgroundResource(R.mipmap.ic_list_more_normal);
                    bgView.setVisibility(View.VISIBLE);
                } else {
                    if (popupL == null) {
                        popupL = new CategoryListSinnnerPopupWindow(CategoryListActivity.this, "left", spinnerLeftTv,
                                spinnerLeftIv, bgView, sort, isMedias);
                        popupL.showAsDropDown(spinnerLeft);
                        spinnerLeftTv.setTextColor(getResources().getColor(R.color.orange_light));
                        spinnerLeftIv.setBackgroundResource(R.mipmap.ic_list_close_press);
                        bgView.setVisibility(View.VISIBLE);
                    } else {
                        popupL.dismiss();
                        popupL = null;
                        spinnerLeftTv.setTextColor(Color.parseColor("#666666"));
                        spinnerLeftIv.setBackgroundResource(R.mipmap.ic_list_more_normal);
                    }
                }
                break;

            case R.id.spinnerRight:
                if (popupL != null) {
                    popupL.dismiss();
                    popupL = null;

                    popupR = new CategoryListSinnnerPopupWindow(CategoryListActivity.this, "right", spinnerRightTv,
                            spinnerRightIv, bgView, sort, isMedias);
                    popupR.showAsDropDown(spinnerRight);
                    spinnerRightTv.setTextColor(getResources().getColor(R.color.colorF37200));
                    spinnerRightIv.setBackgroundResource(R.mipmap.ic_list_close_press);
                    spinnerLeftTv.setTextColor(Color.parseColor("#666666"));
                    spinnerLeftIv.setBackgroundResource(R.mipmap.ic_list_more_normal);
                    bgView.setVisibility(View.VISIBLE);
                } else {
                    if (popupR == null) {
                        popupR = new CategoryListSinnnerPopupWindow(CategoryListActivity.this, "right",
                                spinnerRightTv, spinnerRightIv, bgView, sort, isMedias);
                        popupR.showAsDropDown(spinnerRight);
                        spinnerRightTv.setTextColor(getResources().getColor(R.color.colorF37200));
                        spinnerRightIv.setBackgroundResource(R.mipmap.ic_list_close_press);
                        bgView.setVisibility(View.VISIBLE);
                    } else {
                        popupR.dismiss();
                        popupR = null;
                        spinnerRightTv.setTextColor(Color.parseColor("#666666"));
                        spinnerRightIv.setBackgroundResource(R.mipmap.ic_list_more_normal);
                    }
                }
                break;

            case R.id.category_age_tv:
                // Switches to the age filter and reloads page one of the current mode; the no-data
                // hint text is changed to match.
                filter = "adptage";
                requestDataForRefresh(sort, "0", true);
                AllBtnTv.setTextColor(getResources().getColor(R.color.white));
                AgeBtnTv.setTextColor(getResources().getColor(R.color.orange_light));
                AgeBtnTv.setBackgroundColor(Color.TRANSPARENT);
                AllBtnTv.setBackgroundResource(R.drawable.border_rectangle_right);
                nodataHintTv.setText("暂时没有适龄节目哦" + "\n" + "选择听听其它的节目吧~");
                AgeBtnTv.setEnabled(false);
                AllBtnTv.setEnabled(true);
                break;
            case R.id.category_all_tv:
                // Switches to the unfiltered list and swaps the enabled state, so only the other
                // button can be tapped next.
                filter = "all";
                requestDataForRefresh(sort, "0", true);
                AllBtnTv.setTextColor(getResources().getColor(R.color.orange_light));
                AgeBtnTv.setTextColor(getResources().getColor(R.color.white));
                AllBtnTv.setBackgroundColor(Color.TRANSPARENT);
                AgeBtnTv.setBackgroundResource(R.drawable.border_rectangle_left);
                nodataHintTv.setText("暂时没有符合条件的节目哦~");
                AgeBtnTv.setEnabled(true);
                AllBtnTv.setEnabled(false);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        if (isMedias) {
            // The adapter-supplied id is used as the index into songs or albums, so the adapters'
            // ids must equal list positions.
            startCategoryMusicPlayer(Playlist.PlayerType.CATEGORY, songs, (int) id, Playlist.Mode.CYCLE);
        } else {
            Album album = albums.get((int) id);
            Statistics.event(context, "album_click", "专辑", album.getTitle());
            Statistics.event(context, "album_" + album.getId());
            // Records an album visit for this category in the local user activity store before
            // opening the album page.
            UserActDao.getInstance().insert(3, album.getId() + "", "3", bean.getId() + "");
            bundle.putSerializable("album", album);
            showActivity(CategoryListActivity.this, SongInAlbumsActivity.class, bundle);
        }
    }


    @Override
    public void favoriteClick(View v, Song song) {
        this.song = song;
        favItv = (ImageTextView) v;
        favItv.setEnabled(false);
        // Disables the button and re-enables it 3.5 seconds later; the message carries the view so
        // MyHandler can enable that exact button.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_FAVORITE, favItv), 3500);
        // A status of 1 means the song is already collected, so the tap removes it; any other
        // value adds it.
        if (1 == song.fav_status) {
            RequestHelper.deleteCollection(this, song);
        } else {
            onAddCollection();
        }
    }

    @Override
    public void downloadClick(View v, Song song) {
        this.song = song;
        downItv = (ImageTextView) v;
        downItv.setEnabled(false);
        // The re-enable message carries no view and acts on downItv, so a second tap within 3.5
        // seconds moves it to the newer button.
        handler.sendEmptyMessageDelayed(MSG_DOWNLOAD, 3500);
        if (!song.isdown()) {
            ActionBarToast.makeText("Sorry!" + song.getTitle() + "不可以离线").show(R.id.toastLayout);
        } else {
            // Checks run in order: not allowed offline, already in progress (downloading, waiting
            // or network error), already finished, and only then a new download. A song already
            // recorded in none of these states gets no action.
            if (isDownloading(song)) {
                ActionBarToastHelper.showToastDownloading(song.getTitle());
            } else {
                if (musicDownloadDao.IsDownloadedSong(song.getId())) {
                    ActionBarToastHelper.showToastDownloaded(song.getTitle());
                } else if (!musicDownloadDao.isExist(song.getId())) {
                    Statistics.event(context, "song_download", "歌曲", song.getTitle());
                    song.setSources("16");
                    Statistics.songDownloadEvent(context, song);
                    ActionBarToastHelper.showToastDownload("正在离线" + song.getTitle());
                    // Inserts the row before starting DownloadService with the add action, so the
                    // service can find the new entry.
                    musicDownloadDao.insert(song);
                    downItv.setText("已离线");
                    downItv.setDrawableTop(R.drawable.selector_bottom_right_download_grey);
                    startDownloadService();

                }
            }
        }
    }

    @Override
    public void shareClick(View v, Song song) {
        this.song = song;

        SharePopupWindow sharePopupWindow = new SharePopupWindow(this, R.id.toastLayout, popBgView, song, handler, "分类节目列表页");
        sharePopupWindow.showAtLocation((View) findViewById(R.id.aty_category), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Shows the dimming background 200 ms after the popup opens; onResume hides it again.
        handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 200);
        song.setSources("16");
        Statistics.songShareEvent(this, song);
    }

    private void onAddCollection() {
        doStatistics(song);
        // Logged-in users collect through the server. Otherwise the song is saved locally and the
        // success event is posted directly, so both routes end in the same UI handler.
        if (User.isLogined(context)) {
            RequestHelper.addCollection(this, song);
        } else {
            if (musicCollectionDao == null) {
                musicCollectionDao = new MusicCollectionDao();
            }
            musicCollectionDao.insert(song);
            EventBus.getDefault().post(new CollectionsAddSuccessEvent());
        }
    }

    /**
     * Handles the result for the stored song and favorite button, updating the status field
     * together with the label and icon.
     */
    public void onEventMainThread(CollectionsAddSuccessEvent event) {
        ActionBarToast.makeText("收藏成功").show(R.id.toastLayout);
        song.fav_status = 1;
        favItv.setText("已收藏");
        favItv.setDrawableTop(R.mipmap.ic_list_like_already);
    }

    /**
     * A failure resets the status only; the button keeps its previous label and icon.
     */
    public void onEventMainThread(CollectionsAddFailureEvent event) {
        ActionBarToast.makeText("收藏失败").show(R.id.toastLayout);
        song.fav_status = 0;
    }

    public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
        ActionBarToast.makeText("取消喜欢这个节目").show(R.id.toastLayout);
        song.fav_status = 0;
        favItv.setText("收藏");
        favItv.setDrawableTop(R.drawable.selector_bottom_left_collection_grey);
    }

    public void onEventMainThread(CollectionsDeleteFailureEvent event) {
        ActionBarToast.makeText("取消失败").show(R.id.toastLayout);
        song.fav_status = 1;
    }

    /**
     * The only place that shows song data: the adapter is created on first use, or swapped in when
     * albums are showing, then refreshed and positioned with index.
     */
    public void onEventMainThread(CollectionsIdsRequestSuccessEvent event) {
        if (songAdapter == null) {
            songAdapter = new CategorySongAdapter(CategoryListActivity.this, songs, this);
            categroyLv.setAdapter(songAdapter);
        } else {
            if (getAdapter() instanceof AlbumAdapter) {
                categroyLv.setAdapter(songAdapter);
            }
            songAdapter.notifyDataSetChanged(songs);
            categroyLv.getRefreshableView().setSelection(songs.size() - index);
        }
    }
    
    public void onEventMainThread(CollectionsIdsRequestFailureEvent event) {
        // Each failure sends the same id request again for the current song list.
        RequestHelper.requestCollectionsId(this, songs);
    }

    // 收藏统计
    private void doStatistics(Song song) {
        // Marks the song's source before the collection statistics event is sent.
        song.setSources("18");
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("歌曲", song.getTitle());
        Statistics.event(context, "song_fav", attrs);
        Statistics.songCollectionEvent(context, song);
    }

    private boolean isDownloading(Song song) {
        return (musicDownloadDao.IsDownloadingSong(song.getId())
                || musicDownloadDao.IsWaitingSong(song.getId())
                || musicDownloadDao.IsNetworkErrorSong(song.getId()));
    }

    private void startDownloadService() {
        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction("action_download_add");
        startService(intent);
    }

    /**
     * Returns the adapter that was set, unwrapping the HeaderViewListAdapter that ListView uses
     * once a header or footer exists, which initWidget ensures by adding the footer.
     */
    private Adapter getAdapter() {
        Adapter adapter;
        if(categroyLv.getRefreshableView().getHeaderViewsCount() == 0
                && categroyLv.getRefreshableView().getFooterViewsCount() == 0) {
            adapter = categroyLv.getAdapter();
        } else {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) categroyLv.getAdapter();
            adapter = headerViewListAdapter.getWrappedAdapter();
        }
        return adapter;
    }
   

    /**
     * 处理延时消息和分享结果消息
     */
    static class MyHandler extends Handler {

        /**
         * A weak reference, so pending delayed messages do not keep a finished activity in memory.
         */
        WeakReference<CategoryListActivity> mActivityReference;

        MyHandler(CategoryListActivity activity) {
            mActivityReference = new WeakReference<CategoryListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_VIEW_BG:
                    mActivityReference.get().popBgView.setVisibility(View.VISIBLE);
                    ViewAnimation.setShowAnimation(mActivityReference.get().popBgView);
                    break;
                case MSG_NOTIFY_SONG_ADAPTER:
                    if (mActivityReference.get().songAdapter != null) {
                        mActivityReference.get().songAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_FAVORITE:
                    ((View) msg.obj).setEnabled(true);
                    // Clears any other re-enable still queued from earlier taps on the same button.
                    mActivityReference.get().handler.removeMessages(MSG_FAVORITE, msg.obj);
                    break;
                case MSG_DOWNLOAD:
                    mActivityReference.get().downItv.setEnabled(true);
                    // Removes all queued MSG_DOWNLOAD messages, since they carry no view and all
                    // act on downItv.
                    mActivityReference.get().handler.removeMessages(MSG_DOWNLOAD);
                    break;
                case 100: // 分享成功
                    ActionBarToast.makeText("分享成功").show(R.id.toastLayout);
                    mActivityReference.get().songAdapter.notifyDataSetChanged();
                    mActivityReference.get().handler.removeMessages(100);
                    break;
                case 101: // 分享失败
                    ActionBarToast.makeText("分享失败").show(R.id.toastLayout);
                    mActivityReference.get().songAdapter.notifyDataSetChanged();
                    mActivityReference.get().handler.removeMessages(101);
                    break;
                case 102: // 分享取消
                    ActionBarToast.makeText("分享取消").show(R.id.toastLayout);
                    mActivityReference.get().songAdapter.notifyDataSetChanged();
                    mActivityReference.get().handler.removeMessages(102);
                    break;
            }
        }
    }

    /**
     * Built during instance initialization, before onCreate runs, so every lifecycle and callback
     * method can post to it.
     */
    MyHandler handler = new MyHandler(this);
}
