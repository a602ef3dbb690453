/*
 * Shows the songs or the albums of one category, taken from the "bean" intent extra, in a
 * pull-to-refresh list that loads 20 items per request. Two request methods fetch
 * /categories/{id}/albums or /categories/{id}/audios. On pull-down they replace the list; on
 * pull-up they append to it, using the offset from the last response. These methods share the
 * isMedias mode flag, the sort order and the hasmore flag with the refresh, retry and item-click
 * handlers. Albums load first from onCreate, while showAlbums and showSongs switch modes by
 * reusing a loaded list or fetching it. Two spinner popups open one at a time, and Back closes an
 * open one before leaving the screen.
 */
package cn.bramevan.bramevan.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.AlbumAdapter;
import cn.bramevan.bramevan.adapter.CategerySongAdapter;
import cn.bramevan.bramevan.adapter.SongInAlbumAdapter;
import cn.bramevan.bramevan.bean.Album;
import cn.bramevan.bramevan.bean.Bean;
import cn.bramevan.bramevan.bean.Result;
import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.network.HttpRequest;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.ui.view.dialog.ChangeSceneDialog;
import cn.bramevan.bramevan.ui.view.popupwindow.CategoryListSinnnerPopupWindow;
import cn.bramevan.bramevan.util.Statistics;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;

/**
 * 分类列表
 */
public class CategoryListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout spinnerLeft, spinnerRight;
    private TextView spinnerLeftTv, spinnerRightTv;
    private ImageView spinnerLeftIv, spinnerRightIv;
    private PullToRefreshListView categroyPlv;
    /**
     * Created on the first successful audio response and reused afterwards, so a null value also
     * means no song page has loaded yet.
     */
    private CategerySongAdapter songAdapter;
    private AlbumAdapter albumAdapter;
    private LinearLayout nodata_layout;

    /**
     * Null until the first page of its kind arrives; showSongs and showAlbums treat null as "not
     * loaded yet" and fetch instead of reattaching the adapter.
     */
    private List<Song> songs = null;
    private List<Album> albums = null;
    /**
     * isMedias picks which endpoint refresh, retry and item clicks use (true for audios, false for
     * albums). hasmore mirrors the flag of whichever list is showing and is what the footer's
     * last-item listener reads.
     */
    private boolean isMedias, hasmore = true;
    /**
     * Kept per list so that switching modes can restore the right hasmore value and pull mode
     * without a new request.
     */
    private boolean mediasHasmore = true, albumHasmore = true;
    /**
     * Offset returned by the last audio response, sent back on pull-up in songs mode.
     */
    public String offset;
    private String albumOffset;
    private HttpRequest.Sort sort;
    private Bean bean;
    /**
     * Handles to the open spinner popups; onClick keeps at most one of them non-null, and null
     * means closed.
     */
    private CategoryListSinnnerPopupWindow popupL = null;
    private CategoryListSinnnerPopupWindow popupR = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);
        initWidget();
        // The sort set in initWidget is passed here, so the screen opens with the first
        // recommended page of albums; a null offset with isPullDown true means a fresh load.
        requestAlbumsInCategory(sort, null, true);
    }

    public void initWidget() {
        spinnerLeft = (LinearLayout) findViewById(R.id.spinnerLeft);
        spinnerRight = (LinearLayout) findViewById(R.id.spinnerRight);
        spinnerLeftTv = (TextView) findViewById(R.id.spinnerLeftTv);
        spinnerLeftIv = (ImageView) findViewById(R.id.spinnerLeftIv);
        spinnerRightTv = (TextView) findViewById(R.id.spinnerRightTv);
        spinnerRightIv = (ImageView) findViewById(R.id.spinnerRightIv);
        categroyPlv = (PullToRefreshListView) findViewById(R.id.categroyPlv);
        nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);

        spinnerLeft.setOnClickListener(this);
        spinnerRight.setOnClickListener(this);
        nodata_layout.setOnClickListener(this);

        // The category must arrive as a Serializable extra named "bean"; its title and id are read
        // right away, and the id is read again on every request.
        bean = (Bean) getIntent().getSerializableExtra("bean");
        sort = HttpRequest.Sort.Sort_Recommend;
        setTitle(bean.getTitle());
        showSearch();
        showBack();
        categroyPlv.setOnItemClickListener(categroyListener);
        categroyPlv.setOnRefreshListener(refreshListener);
        // BOTH enables pull-down to reload and pull-up to fetch the next page; the request
        // callbacks narrow this to PULL_FROM_START once the server reports no more data.
        categroyPlv.setMode(PullToRefreshBase.Mode.BOTH);
        categroyPlv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        ILoadingLayout startLabels = categroyPlv.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
        ILoadingLayout endLabels = categroyPlv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");

        // Inflated with no parent and added as a list footer; it holds the "no more data" text
        // that the last-item listener toggles.
        View view = LayoutInflater.from(this).inflate(R.layout.category_footer, null);
        categroyPlv.getRefreshableView().addFooterView(view);
        categroyPlv.getRefreshableView().setFooterDividersEnabled(false);
        final TextView no_more_data = (TextView) view.findViewById(R.id.no_more_data);
        categroyPlv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reads the shared hasmore, so the message reflects the list currently shown
                // rather than the other mode's list.
                if (!hasmore) {
                    no_more_data.setVisibility(View.VISIBLE);
                    no_more_data.setText("没有更多的数据了");
                } else {
                    no_more_data.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("分类列表");
        MobclickAgent.onResume(this);
        showNowplaying();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("分类列表");
        MobclickAgent.onPause(this);
    }

    public void showAlbums() {
        isMedias = false;
        // Restores the album list's own paging state before any request, so the footer text and
        // pull mode match albums.
        hasmore = albumHasmore;
        if (albums != null) {
            categroyPlv.setAdapter(albumAdapter);
        } else {
            requestAlbumsInCategory(sort, null, true);
        }
        // Uses the stored flag; if a request was started just above, its success callback sets the
        // mode again from the fresh result.
        if (!albumHasmore) {
            categroyPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            categroyPlv.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    public void showSongs() {
        isMedias = true;
        // Same mode switch as showAlbums, but it restores the song list's paging state.
        hasmore = mediasHasmore;
        if (songs != null) {
            categroyPlv.setAdapter(songAdapter);
        } else {
            requestMediasInCategory(sort, null, true);
        }
        if (!mediasHasmore) {
            categroyPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            categroyPlv.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    public void requestAlbumsInCategory(HttpRequest.Sort sort, String mOffset, final boolean isPullDown) {
        // The full-screen loading view is shown only before the first album page exists; later
        // refreshes rely on the pull indicator instead.
        if (albumAdapter == null) showLoading();
        // Hides any earlier error view so the list is visible while this request runs.
        nodata_layout.setVisibility(View.GONE);
        categroyPlv.setVisibility(View.VISIBLE);
        isMedias = false;
        // Stores the chosen sort so that later refreshes, retries and the playlist data-source key
        // use the same order.
        this.sort = sort;
        HashMap<String, String> params = new HashMap<>();
        params.put("orderby", HttpRequest.getSort(sort));
        // Without an offset the server returns the first page. For example, a pull-up in a
        // category with id 7 sends orderby, offset=albumOffset and limit=20 to
        // /categories/7/albums.
        if (!TextUtils.isEmpty(mOffset)) {
            params.put("offset", mOffset);
        }
        params.put("limit", "20");
        HttpRequest.get(CategoryListActivity.this, "/categories/" + bean.getId() + "/albums", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the list is swapped for the no-data view, and tapping that view
                // retries a fresh load of the current mode.
                nodata_layout.setVisibility(View.VISIBLE);
                categroyPlv.setVisibility(View.GONE);
                hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideLoading();
                Trace.i("dev_trace", "albums:" + responseString);
                Result<Album> result = Utils.parseResult(responseString, Album.class);
                // Both the album-specific flag and the shared flag take the server's value, so the
                // footer and the pull mode follow this response.
                albumHasmore = result.hasmore;
                hasmore = result.hasmore;
                // A pull-down replaces the list reference with the new page, while a pull-up
                // appends to the list kept from earlier pages. The adapter is then handed the
                // current list either way.
                if (isPullDown)
                    albums = result.list;
                else
                    albums.addAll(result.list);
                // Albums keep their own offset from the last album response, and pull-up sends it
                // back.
                albumOffset = result.offset;
                if (albumAdapter == null) {
                    albumAdapter = new AlbumAdapter(CategoryListActivity.this, albums);
                    categroyPlv.setAdapter(albumAdapter);
                } else {
                    // Reattaches albumAdapter only when the list holds a SongInAlbumAdapter;
                    // otherwise the existing adapter is refreshed in place with the new list.
                    if (categroyPlv.getAdapter() instanceof SongInAlbumAdapter) {
                        categroyPlv.setAdapter(albumAdapter);
                    } else {
                        albumAdapter.notifyDataSetChanged(albums);
                    }
                }
                // When hasmore is false, pull-up is switched off so no further page is requested;
                // pull-down stays available.
                if (!result.hasmore) {
                    categroyPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    categroyPlv.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
        // Ends the pull indicator half a second after the request is sent, whether or not the
        // response has arrived yet.
        categroyPlv.postDelayed(new Runnable() {
            @Override
            public void run() {
                categroyPlv.onRefreshComplete();
            }
        }, 500);
    }

    public void requestMediasInCategory(HttpRequest.Sort sort, String mOffset, final boolean isPullDown) {
        // Mirrors requestAlbumsInCategory for the audio endpoint, with songs, offset and
        // mediasHasmore in place of the album state.
        if (songAdapter == null) showLoading();
        nodata_layout.setVisibility(View.GONE);
        categroyPlv.setVisibility(View.VISIBLE);
        isMedias = true;
        this.sort = sort;
        HashMap<String, String> params = new HashMap<>();
        params.put("orderby", HttpRequest.getSort(sort));
        if (!TextUtils.isEmpty(mOffset)) {
            params.put("offset", mOffset);
        }
        params.put("limit", "20");
        request1 = HttpRequest.get(CategoryListActivity.this, "/categories/" + bean.getId() + "/audios", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                nodata_layout.setVisibility(View.VISIBLE);
                categroyPlv.setVisibility(View.GONE);
                hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideLoading();
                Result<Song> result = Utils.parseResult(responseString, Song.class);
                mediasHasmore = result.hasmore;
                hasmore = result.hasmore;
                // As with albums, a pull-down replaces songs and a pull-up appends the new page to
                // the existing list.
                if (isPullDown)
                    songs = result.list;
                else
                    songs.addAll(result.list);
                offset = result.offset;
                if (songAdapter == null) {
                    songAdapter = new CategerySongAdapter(CategoryListActivity.this, songs);
                    categroyPlv.setAdapter(songAdapter);
                } else {
                    // If the album adapter is attached, for example after switching from albums,
                    // the song adapter is put back; otherwise it is refreshed with the current
                    // songs.
                    if (categroyPlv.getAdapter() instanceof AlbumAdapter) {
                        categroyPlv.setAdapter(songAdapter);
                    } else {
                        songAdapter.notifyDataSetChanged(songs);
                    }
                }
                if (!result.hasmore) {
                    categroyPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    categroyPlv.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
        categroyPlv.postDelayed(new Runnable() {
            @Override
            public void run() {
                categroyPlv.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open popup, checking the left one before the right. It restores
        // that spinner's grey text and "more" icon, and finishes the activity only when neither
        // popup is open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupL != null) {
                popupL.dismiss();
                popupL = null;
                spinnerLeftTv.setTextColor(Color.parseColor("#777777"));
                spinnerLeftIv.setBackgroundResource(R.mipmap.ic_list_more_normal);
            } else if (popupR != null) {
                popupR.dismiss();
                popupR = null;
                spinnerRightTv.setTextColor(Color.parseColor("#777777"));
                spinnerRightIv.setBackgroundResource(R.mipmap.ic_list_more_normal);
            } else finish();
        }
        return false;
    }

    /**
     * Drops both popup references without dismissing them, so the next spinner tap or Back press
     * treats both popups as closed.
     */
    public void setPopup() {
        popupL = null;
        popupR = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 重新请求分类专辑或分类音频
            case R.id.nodata_layout:
                // The retry reloads the first page of whichever mode failed, using the stored
                // sort.
                if (isMedias) {
                    requestMediasInCategory(sort, null, true);
                } else {
                    requestAlbumsInCategory(sort, null, true);
                }
                break;
            case R.id.spinnerLeft:
                // Three cases follow. If the other popup is open, it is closed and reset to grey
                // and this one opens. If this popup is closed, it opens. Otherwise it is already
                // open and the tap closes it.
                if (popupR != null) {
                    popupR.dismiss();
                    popupR = null;
                    // The popup receives this spinner's text and icon views plus the current sort
                    // and mode, so it can show the active choice.
                    popupL = new CategoryListSinnnerPopupWindow(this, "left", spinnerLeftTv, spinnerLeftIv, sort, isMedias);
                    popupL.showAsDropDown(spinnerLeft);
                    spinnerLeftTv.setTextColor(Color.parseColor("#ff8600"));
                    spinnerLeftIv.setBackgroundResource(R.mipmap.ic_list_close_press);
                    spinnerRightTv.setTextColor(Color.parseColor("#777777"));
                    spinnerRightIv.setBackgroundResource(R.mipmap.ic_list_more_normal);
                } else if (popupL == null) {
                    popupL = new CategoryListSinnnerPopupWindow(this, "left", spinnerLeftTv, spinnerLeftIv, sort, isMedias);
                    popupL.showAsDropDown(spinnerLeft);
                    spinnerLeftTv.setTextColor(Color.parseColor("#ff8600"));
                    spinnerLeftIv.setBackgroundResource(R.mipmap.ic_list_close_press);
                } else {
                    popupL.dismiss();
                    popupL = null;
                    spinnerLeftTv.setTextColor(Color.parseColor("#777777"));
                    spinnerLeftIv.setBackgroundResource(R.mipmap.ic_list_more_normal);
                }
                break;
            case R.id.spinnerRight:
                // Mirror of the left spinner: opening the right popup first closes the left one
                // and resets the left spinner's colour and icon.
                if (popupL != null) {
                    popupL.dismiss();
                    popupL = null;
                    popupR = new CategoryListSinnnerPopupWindow(this, "right", spinnerRightTv, spinnerRightIv, sort, isMedias);
                    popupR.showAsDropDown(spinnerRight);
                    spinnerRightTv.setTextColor(Color.parseColor("#ff8600"));
                    spinnerRightIv.setBackgroundResource(R.mipmap.ic_list_close_press);
                    spinnerLeftTv.setTextColor(Color.parseColor("#777777"));
                    spinnerLeftIv.setBackgroundResource(R.mipmap.ic_list_more_normal);
                } else if (popupR == null) {
                    popupR = new CategoryListSinnnerPopupWindow(CategoryListActivity.this, "right", spinnerRightTv, spinnerRightIv, sort, isMedias);
                    popupR.showAsDropDown(spinnerRight);
                    spinnerRightTv.setTextColor(Color.parseColor("#ff8600"));
                    spinnerRightIv.setBackgroundResource(R.mipmap.ic_list_close_press);
                } else {
                    popupR.dismiss();
                    popupR = null;
                    spinnerRightTv.setTextColor(Color.parseColor("#777777"));
                    spinnerRightIv.setBackgroundResource(R.mipmap.ic_list_more_normal);
                }
                break;
        }
    }

    /**
     * 分类列表的下拉刷新和加载更多事件
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down always restarts from the first page (null offset, replace) in the
            // current mode.
            if (isMedias) {
                requestMediasInCategory(sort, null, true);
            } else {
                requestAlbumsInCategory(sort, null, true);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-up appends the next page, and each mode sends its own saved offset.
            if (isMedias) {
                requestMediasInCategory(sort, offset, false);
            } else {
                requestAlbumsInCategory(sort, albumOffset, false);
            }
        }
    };

    /**
     * 列表的点击事件
     */
    private AdapterView.OnItemClickListener categroyListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Rows outside the wrapped adapter, such as the added footer, report a negative id and
            // are ignored; otherwise id is used as the index into songs or albums.
            if (id < 0) return;
            final Bundle bundle = new Bundle();
            if (isMedias) {
                Playlist playlist = Playlist.getInstance();
                // The key joins the category id and the sort's string form, so the same category
                // under a different sort counts as a different playlist.
                String dataSource = "category:" + bean.getId() + ":" + sort;
                //如果当前数据源相同
                if (playlist.dataSource != null && playlist.dataSource.equalsIgnoreCase(dataSource)) {
                    //并且该对象也一致，则不重启
                    if (playlist.getCurrentIndex() != (int) id) {
                        // Same source: only the current index moves, and the playlist data is left
                        // unchanged.
                        playlist.setIndex((int) id);
                    }
                } else {//否则从新加载数据
                    // A different source replaces the shared playlist with the list on screen,
                    // records its key, and starts at the tapped row.
                    playlist.setData(songs);
                    playlist.dataSource = dataSource;
                    playlist.setIndex((int) id);
                }
                // When the playlist has a theme name set, a dialog asks before opening the player.
                // Cancel only closes the dialog; submit opens the player and then closes it.
                if (Playlist.getInstance().themeName != null){
                    final ChangeSceneDialog dialog = new ChangeSceneDialog(CategoryListActivity.this,R.style.dialogStyle);
                    dialog.show();
                    dialog.setTheme();
                    dialog.OnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()){
                                case R.id.btn_cancel:
                                    dialog.dismiss();
                                    break;
                                case R.id.btn_submit:
                                    showActivity(CategoryListActivity.this,CategoryMusicPlayerActivity.class,bundle);
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                }else {
                    showActivity(CategoryListActivity.this, CategoryMusicPlayerActivity.class, bundle);
                }
            } else {
                // Album mode logs two click statistics, one general and one keyed by the album id,
                // then passes the album to the album's song list as the "album" extra.
                Album album = albums.get((int) id);
                Statistics.event(context, "album_click", "专辑", album.getTitle());
                Statistics.event(context, "album_" + album.getId(), null);
                bundle.putSerializable("album", albums.get((int) id));
                showActivity(CategoryListActivity.this, SongInAlbumsActivity.class, bundle);
            }
        }
    };
}
