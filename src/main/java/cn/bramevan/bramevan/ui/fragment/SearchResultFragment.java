/*
 * Shows search results in a list and handles the favorite, download and share buttons on each row
 * through the adapter callback. updateSearchResult stores the results. When songs are present it
 * asks for their collection ids, and the list is built or refreshed only once
 * CollectionsIdsRequestSuccessEvent arrives. Favorite and download taps disable the tapped button
 * and queue a handler message that enables it again 3500 ms later. The EventBus handlers update
 * the last clicked song and button, which are kept in fields. The fragment registers with EventBus
 * in initWidget and unregisters in onDestroy.
 */
package cn.bramevan.bramevan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.adapter.SearchResultAdapter;
import cn.bramevan.bramevan.bean.Album;
import cn.bramevan.bramevan.bean.Bean;
import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.bean.User;
import cn.bramevan.bramevan.dao.MusicCollectionDao;
import cn.bramevan.bramevan.dao.MusicDownloadDao;
import cn.bramevan.bramevan.dao.UserActDao;
import cn.bramevan.bramevan.network.RequestHelper;
import cn.bramevan.bramevan.transaction.DownloadService;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.transaction.event.CollectionsAddFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsIdsRequestFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsIdsRequestSuccessEvent;
import cn.bramevan.bramevan.ui.activities.category.SongInAlbumsActivity;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.ActionBarToast;
import cn.bramevan.bramevan.ui.view.action.ActionBarToastHelper;
import cn.bramevan.bramevan.ui.view.popupwindow.SharePopupWindow;
import cn.bramevan.bramevan.util.Statistics;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements SearchResultAdapter.Callback {


    /**
     * Message codes for the handler below; codes 100 to 102 are used as plain numbers inside
     * handleMessage.
     */
    private static final int MSG_SHOW_VIEW_BG = 1;
    private static final int MSG_NOTIFY_SONG_ADAPTER = 2;
    private static final int MSG_FAVORITE = 3;
    private static final int MSG_DOWNLOAD = 4;
    /**
     * The row most recently acted on. The collection events carry no song, so each handler applies
     * its result to whatever song, favItv and downItv hold at that moment.
     */
    private Song song;
    private View bgView;
    private ListView searchLv;
    private SearchResultAdapter adapter;
    private MusicCollectionDao musicCollectionDao;
    private MusicDownloadDao musicDownloadDao;
    private ImageTextView favItv;
    private ImageTextView downItv;
    private List<Song> songs;
    private List<Bean> searches;

    public static SearchResultFragment newInstance() {
        SearchResultFragment fragment = new SearchResultFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        initWidget(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the dim background overlay each time the fragment comes back, since a share popup
        // may have left it shown.
        ViewAnimation.setHideAnimation(bgView, 50);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.closeOpenView();
        }

        // Half a second after pausing, MSG_NOTIFY_SONG_ADAPTER redraws the adapter's current rows
        // if an adapter exists.
        handler.sendEmptyMessageDelayed(MSG_NOTIFY_SONG_ADAPTER, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Drops the four timed messages so none of them run against a destroyed fragment.
        handler.removeMessages(MSG_SHOW_VIEW_BG);
        handler.removeMessages(MSG_NOTIFY_SONG_ADAPTER);
        handler.removeMessages(MSG_FAVORITE);
        handler.removeMessages(MSG_DOWNLOAD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng's share SDK gets activity results only through this call, so the share flow opened
        // from shareClick can finish.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    protected void initWidget(View parentView) {
        // initWidget runs on every onCreateView, and greenrobot EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        musicCollectionDao = new MusicCollectionDao();
        musicDownloadDao = new MusicDownloadDao();
        bgView = parentView.findViewById(R.id.bgView);
        searchLv = (ListView) parentView.findViewById(R.id.searchLv);
        searchLv.setOnItemClickListener(searchesListener);
        searchLv.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
    }

    /**
     * A null searches argument is ignored completely. With songs, the list waits for the
     * collection-id event; with a null or empty songs list, it is drawn right away.
     */
    public void updateSearchResult(List<Bean> searches, List<Song> songs) {
        if (searches != null) {
            this.searches = searches;
            if (!Utils.isListNull(songs)) {
                this.songs = songs;
                RequestHelper.requestCollectionsId(getActivity(), songs);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void favoriteClick(View v, Song song) {
        this.song = song;
        favItv = (ImageTextView) v;
        favItv.setEnabled(false);

        // The button travels as msg.obj, so MSG_FAVORITE enables exactly this button 3500 ms
        // later, whether or not the request finishes.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_FAVORITE, favItv), 3500L);
        // fav_status 1 means the song is already collected, so the tap removes it; any other value
        // adds it.
        if (1 == song.fav_status) {
            RequestHelper.deleteCollection(getActivity(), song);
        } else {
            onAddCollection();
        }
    }

    @Override
    public void downloadClick(View v, Song song) {
        this.song = song;
        downItv = (ImageTextView) v;
        downItv.setEnabled(false);

        // Unlike favorites, this message carries no view, and the handler enables whatever downItv
        // holds when it fires.
        handler.sendEmptyMessageDelayed(MSG_DOWNLOAD, 3500L);
        // Checks run in order: not downloadable, then active, waiting or network-error, then
        // finished. The record is inserted and the service started only when the song has no
        // download record at all.
        if (!song.isdown()) {
            ActionBarToast.makeText("Sorry!" + song.getTitle() + "不可以离线").show(R.id.search_result);
        } else {
            if (isDownloading(song)) {
                ActionBarToastHelper.showToastDownloading(song.getTitle());
            } else if (musicDownloadDao.IsDownloadedSong(song.getId())) {
                ActionBarToastHelper.showToastDownloaded(song.getTitle());
            } else if (!musicDownloadDao.isExist(song.getId())) {
                Statistics.event(context, "song_download", "歌曲", song.getTitle());
                // Marks the from_type source before the download statistic is recorded.
                song.setSources("1");
                Statistics.songDownloadEvent(getActivity(), song);
                musicDownloadDao.insert(song);
                ActionBarToastHelper.showToastDownload("正在离线" + song.getTitle());
                downItv.setText("已离线");
                downItv.setDrawableTop(R.drawable.selector_bottom_right_download_grey);
                // The record is already inserted when DownloadService receives
                // action_download_add.
                startDownloadService();
            }
        }
    }

    @Override
    public void shareClick(View v, Song song) {
        this.song = song;
        // The popup gets this fragment's handler, so it can post messages that handleMessage
        // receives.
        SharePopupWindow sharePopupWindow = new SharePopupWindow(getActivity(), R.id.search_result, bgView, song, handler, "搜索结果列表页");
        sharePopupWindow.showAtLocation((View) getActivity().findViewById(R.id.search_result), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The overlay appears 300 ms later through MSG_SHOW_VIEW_BG, not at once with the popup.
        handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 300L);
        song.setSources("1");
        Statistics.songShareEvent(getActivity(), song);
    }

    private void onAddCollection() {
        doStatistics(song);
        // Logged-in users add through the server. Otherwise the song is stored locally and the
        // success event is posted here, so both paths update the button through the same handler.
        if (User.isLogined(context)) {
            RequestHelper.addCollection(getActivity(), song);
        } else {
            if (musicCollectionDao == null) {
                musicCollectionDao = new MusicCollectionDao();
            }
            musicCollectionDao.insert(song);
            EventBus.getDefault().post(new CollectionsAddSuccessEvent());
        }
    }

    public void onEventMainThread(CollectionsAddSuccessEvent event) {
        ActionBarToast.makeText("收藏成功").show(R.id.search_result);
        song.fav_status = 1;
        favItv.setText("已收藏");
        favItv.setDrawableTop(R.mipmap.ic_list_like_already);
    }

    public void onEventMainThread(CollectionsAddFailureEvent event) {
        ActionBarToast.makeText("收藏失败").show(R.id.search_result);
        // On failure only the status is reverted; the button text and icon stay as they were.
        song.fav_status = 0;
    }

    public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
        ActionBarToast.makeText("取消喜欢这个节目").show(R.id.search_result);
        song.fav_status = 0;
        // Restores the "收藏" label and grey icon that mark an uncollected song.
        favItv.setText("收藏");
        favItv.setDrawableTop(R.drawable.selector_bottom_left_collection_grey);
    }

    public void onEventMainThread(CollectionsDeleteFailureEvent event) {
        ActionBarToast.makeText("取消失败").show(R.id.search_result);
        song.fav_status = 1;
    }

    public void onEventMainThread(CollectionsIdsRequestSuccessEvent event) {
        notifyDataSetChanged();
    }
    /**
     * Creates the adapter on first use and afterwards passes the new list to the existing one. If
     * construction throws, the message is logged and the ListView stays without an adapter.
     */
    private void notifyDataSetChanged() {
        if (adapter == null) {
            try {
                adapter = new SearchResultAdapter(getActivity(), searches, this);
                searchLv.setAdapter(adapter);
            } catch (Exception e) {
                Trace.e("ee",e.getMessage());
            }
        } else {
            adapter.notifyDataSetChanged(searches);
        }
    }

    public void onEventMainThread(CollectionsIdsRequestFailureEvent event) {
        // Retries with the same songs on every failure, with no limit or delay.
        RequestHelper.requestCollectionsId(getActivity(), songs);
    }

    private AdapterView.OnItemClickListener searchesListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The row id l, not the position i, indexes searches, so the adapter's getItemId must
            // return the list index.
            Bean bean = searches.get((int) l);
            if (bean instanceof Song) {
                // A tapped song plays alone: a one-item list started at index 0 in CYCLE mode.
                List<Song> songs = new ArrayList<>();
                songs.add((Song) bean);
                BaseActivity activity = (BaseActivity) getActivity();
                activity.startCategoryMusicPlayer(Playlist.PlayerType.SEARCH, songs, 0, Playlist.Mode.CYCLE);
            } else if (bean instanceof Album) {
                //记录用户点击专辑的行为
                UserActDao.getInstance().insert(3,bean.getId()+"","1","");
                Bundle bundle = new Bundle();
                // SongInAlbumsActivity receives the Album under the key "album".
                bundle.putSerializable("album", (Serializable) searches.get((int) l));
                showActivity(getActivity(), SongInAlbumsActivity.class, bundle);
            }
        }
    };

    private void doStatistics(Song song) {
        // 记录from_type字段来源
        song.setSources("1");
        // The title is reported as the "歌曲" attribute of the song_fav event.
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("歌曲", song.getTitle());
        Statistics.event(context, "song_fav", attrs);
        Statistics.songCollectionEvent(context, song);
    }

    private boolean isDownloading(Song song) {
        // A song counts as downloading when it is active, waiting or stopped by a network error.
        return musicDownloadDao.IsDownloadingSong(song.getId())
                || musicDownloadDao.IsWaitingSong(song.getId())
                || musicDownloadDao.IsNetworkErrorSong(song.getId());
    }

    private void startDownloadService() {
        Intent intent = new Intent(getActivity(), DownloadService.class);
        intent.setAction("action_download_add");
        getActivity().startService(intent);
    }

    /**
     * Created with the fragment; the same handler is handed to SharePopupWindow.
     */
    MyHandler handler = new MyHandler(this);

    /**
     * Being static and holding only a WeakReference, queued messages do not keep the fragment
     * reachable.
     */
    static class MyHandler extends Handler {

        WeakReference<SearchResultFragment> mActivityReference;

        MyHandler(SearchResultFragment activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_SHOW_VIEW_BG:
                    // Makes the overlay visible before animating it in.
                    mActivityReference.get().bgView.setVisibility(View.VISIBLE);
                    ViewAnimation.setShowAnimation(mActivityReference.get().bgView);
                    break;
                case MSG_NOTIFY_SONG_ADAPTER:
                    if (mActivityReference.get().adapter != null) {
                        // Uses the no-argument refresh, which redraws the current data without
                        // replacing the list.
                        mActivityReference.get().adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_FAVORITE:
                    ((View) msg.obj).setEnabled(true);
                    // Also drops any further re-enable messages queued for the same button.
                    mActivityReference.get().handler.removeMessages(MSG_FAVORITE, msg.obj);
                    break;
                case MSG_DOWNLOAD:
                    mActivityReference.get().downItv.setEnabled(true);
                    // Once the button is enabled, later MSG_DOWNLOAD messages from quick repeat
                    // taps are dropped.
                    mActivityReference.get().handler.removeMessages(MSG_DOWNLOAD);
                    break;
                // 分享结果
                case 100:
                    // Shows the matching result toast for codes 100, 101 and 102 and redraws the
                    // rows.
                    ActionBarToast.makeText("分享成功").show(R.id.search_result);
                    mActivityReference.get().adapter.notifyDataSetChanged();
                    mActivityReference.get().handler.removeMessages(100);
                    break;
                case 101:
                    ActionBarToast.makeText("分享失败").show(R.id.search_result);
                    mActivityReference.get().adapter.notifyDataSetChanged();
                    mActivityReference.get().handler.removeMessages(101);
                    break;
                case 102:
                    ActionBarToast.makeText("分享取消").show(R.id.search_result);
                    mActivityReference.get().adapter.notifyDataSetChanged();
                    mActivityReference.get().handler.removeMessages(102);
                    break;
            }
        }

    }
}
