/*
 * Shows the audio tracks of one album, passed in the launching intent under the key "album", as a
 * paged list that loads more when pulled up; the header holds the album image plus random-play and
 * multi-select buttons. onCreate registers with EventBus, wraps the album's track count in a Page
 * of size 20, builds the views, then calls requestAlbums, whose callback appends to the shared
 * songs list and advances the page. Tapping a row or the random-play button hands songs to the
 * music player. Per-row favourite, download and share actions go through OptionBarClick; favourite
 * outcomes return as EventBus events, and share outcomes are toasted by the Handler's cases 100 to
 * 102.
 */
package cn.bramevan.bramevan.network.ximalaya.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.SongInAlbumAdapter;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.interfaces.IFetchAudiosCallback;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.ximalaya.entities.Page;
import cn.bramevan.bramevan.transaction.event.CollectionsAddFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsIdsRequestSuccessEvent;
import cn.bramevan.bramevan.ui.activities.category.MusicMultiSelectActivity;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.OptionBarClick;
import cn.bramevan.bramevan.util.Utils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zhy.android.percent.support.PercentFrameLayout;
import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

import bramevan.bramevan.cn.expendlistview.PullToRefreshActionSlideExpandableListView;

public class XimalayaSongInAlbumsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, PullToRefreshActionSlideExpandableListView.OnActionClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Favourite button of the row whose favourite action was last tapped; it is set only in the
     * row action handler and relabelled by the collection add and delete events, so it stays null
     * until a favourite action is first used.
     */
    private ImageTextView favItv;

    /**
     * Every track loaded so far, in load order; the same list object is given to the adapter, to
     * the player configurations and to the multi-select screen, and this class only appends to it.
     */
    private List<AudioModel> songs = new ArrayList<>();

    private SongInAlbumAdapter adapter;

    private View headerView;

    /**
     * Paging state, built with a page size of 20 and the album's track count, checked and advanced
     * after each successful load.
     */
    private Page mPage;

    private PullToRefreshActionSlideExpandableListView songLv;

    private AlbumModel album;

    PercentLinearLayout noNetLayout;

    PercentLinearLayout noDataLayout;

    private ImageTextView playBtn;
    //更多选项按钮
    private ImageTextView controlBtn;

    private ImageView ablumsIv;

    private View popuBgView;
    //标题栏
    private View titleBar;

    private PercentFrameLayout topControlView;

    private int scrollHeight;

    //是否处于可见状态
    private boolean isResume;

    /**
     * Handler message that fades in the dimmed backdrop behind the share popup; sent 200 ms after
     * a share action starts.
     */
    private static final int MSG_SHOW_VIEW_BG = 1;

    private static final int MSG_START_SERVICE = 2;

    private CustomTextView noMoreDataTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ximalaya_album_list);
        // The collection handlers below update the favourite button; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // initPage must run before initWidget and requestAlbums, since both dereference album.
        initPage();
        initWidget();
        requestAlbums(true);
    }

    private void initPage() {
        // When the intent carries no album, the page total falls back to 0.
        album = (AlbumModel) getIntent().getSerializableExtra("album");
        int total = album != null ? album.getAudioCount() : 0;
        // Example: an album reporting 45 tracks gives a Page built with size 20 and total 45.
        mPage = new Page(20, total);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // Hides the share backdrop that MSG_SHOW_VIEW_BG revealed, in case the activity comes back
        // after a share.
        ViewAnimation.setHideAnimation(popuBgView, 50);
        if (adapter != null) {
            // Rebinds rows from the current songs list whenever the screen returns to the
            // foreground.
            adapter.notifyDataSetChanged(songs);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        // Folds any expanded row action bar before the screen leaves the foreground.
        songLv.collapse(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops pending delayed messages so none of them reaches the views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void initWidget() {
        titleBar = findViewById(R.id.titleBar);
        popuBgView = findViewById(R.id.bgView);
        noDataLayout = (PercentLinearLayout) findViewById(R.id.nodata_layout);
        noNetLayout = (PercentLinearLayout) findViewById(R.id.nonet_layout);
        songLv = (PullToRefreshActionSlideExpandableListView) findViewById(R.id.albumPlv);
        topControlView = (PercentFrameLayout) findViewById(R.id.top_control_view);

        // These lookups run before the header is attached, so they find the title bar's buttons;
        // the header's buttons reuse the same ids and reach the same onClick switch.
        findViewById(R.id.leftBtn).setOnClickListener(this);
        findViewById(R.id.rightBtn).setOnClickListener(this);

        // album is dereferenced without a null check, so the launching intent must carry it.
        setTitle(album.getTitle());
        showBackButton();
        showSearch(3);

        // Header and footer are added before setAdapter and marked not selectable, so taps on them
        // reach no item listener.
        songLv.getRefreshableView().addHeaderView(headerView(), null, false);
        songLv.getRefreshableView().addFooterView(footerView(), null, false);
        // The scroll listener goes on the inner ListView; onScroll uses it to toggle the floating
        // control bar.
        songLv.getRefreshableView().setOnScrollListener(this);

        songLv.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        songLv.setOnItemClickListener(this);

        noDataLayout.setOnClickListener(this);
        noNetLayout.setOnClickListener(this);

        playBtn.setOnClickListener(this);
        controlBtn.setOnClickListener(this);

        songLv.getRefreshableView().setFooterDividersEnabled(false);
        songLv.setOnItemClickListener(this);
        songLv.setOnRefreshListener(this);
        // Only the pull-from-end gesture is enabled, so pulling up is what requests further pages.
        songLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        songLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        songLv.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Routes taps on the three per-row action buttons to the three-argument onClick below.
        songLv.setItemActionListener(this,
                R.id.favItv, R.id.downloadItv, R.id.shareItv);

        adapter = new SongInAlbumAdapter(this, songs);
        adapter.setXimala(true);
        songLv.setAdapter(adapter);

        // Labels for the start loading layout; they are set even though only the end gesture is
        // enabled.
        ILoadingLayout startLabels = songLv.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在加载中...");// 刷新时
        startLabels.setReleaseLabel("松开立即刷新...");// 下来达到一定距离时，显示的提示

        // Labels for the end loading layout shown while the next page loads.
        ILoadingLayout endLabels = songLv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载中...");
        endLabels.setReleaseLabel("松开加载更多内容");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //随机播放
            case R.id.leftBtn:
                // Random play starts at index 0 over the whole list, with no filtering.
                PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                        .setIndex(0L).setAudios(songs).setAlbumTitle(getTitleName())
                        .setPlayMode(AbstractPlayList.PlayMode.RANDOM).setUBPlaySource(AbstractPlayList.UBPlaySource.XIMALAYA)
                        .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.ALL).build();
                RouterMusicPlayerActivityHelper.startMusicPlayerActivity
                        (XimalayaSongInAlbumsActivity.this, config);
                break;
            //更多、 多选
            case R.id.rightBtn:
                MusicMultiSelectActivity.startMusicMultiSelectActivity(this, songs);
                break;
            case R.id.nodata_layout:
                // Hides the empty view and reloads; the load callback shows it again if the list
                // is still empty.
                noDataLayout.setVisibility(View.GONE);
                requestAlbums(true);
                break;
            case R.id.nonet_layout:
                // Retry after a failed load; onFailed shows this layout only when nothing had been
                // loaded.
                requestAlbums(true);
                break;
        }
    }

    private View headerView() {
        // Inflated without a parent, so it is attached only by addHeaderView.
        headerView = getLayoutInflater().inflate(R.layout.listview_header_song_in_album, null, false);
        ablumsIv = (ImageView) headerView.findViewById(R.id.ablumsIv);
        this.playBtn = (ImageTextView) headerView.findViewById(R.id.leftBtn);
        this.controlBtn = (ImageTextView) headerView.findViewById(R.id.rightBtn);

        this.playBtn.setDrawableLeft(R.drawable.selector_img_random_play);
        this.controlBtn.setDrawableLeft(R.drawable.selector_img_multiselect);

        ImageTextView playBtn = (ImageTextView) headerView.findViewById(R.id.leftBtn);
        ImageTextView controlBtn = (ImageTextView) headerView.findViewById(R.id.rightBtn);

        playBtn.setDrawableLeft(R.drawable.selector_img_random_play);
        controlBtn.setDrawableLeft(R.drawable.selector_img_multiselect);

        playBtn.setOnClickListener(this);
        controlBtn.setOnClickListener(this);

        // Shows the paid-album header variant and hides the unpaid one.
        headerView.findViewById(R.id.not_payed_album_listview_head).setVisibility(View.GONE);
        headerView.findViewById(R.id.payed_album_listview_head).setVisibility(View.VISIBLE);


        String imageUrl;
        // Prefers the banner image and falls back to the plain album image when the banner URL is
        // null or empty.
        if(!TextUtils.isEmpty(album.getImgBannerUrl())) {
            imageUrl = album.getImgBannerUrl();
        }else {
            imageUrl = album.getImgUrl();
        }

        // The chosen URL is rewritten by generateAlbumBannerUrl before display, with a default
        // drawable shown while it loads.
        imageUrl = ImageHelper.generateAlbumBannerUrl(imageUrl);
        ImageHelper.displayImage(ablumsIv, imageUrl, R.drawable.pic_default_big_album);

        headerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                scrollHeight = v.getHeight() - DensityUtils.dip2px(XimalayaSongInAlbumsActivity.this, 35.0F);
                headerView.removeOnLayoutChangeListener(this);
            }
        });

        return headerView;
    }

    private View footerView() {
        View footerView = getLayoutInflater().inflate(R.layout.category_footer, null, false);
        // Kept so the load callback can show the end-of-list text once paging is exhausted.
        noMoreDataTv = (CustomTextView) footerView.findViewById(R.id.no_more_data_tv);
        return footerView;
    }

    /**
     * Used when a successful load leaves songs empty: both header buttons are disabled, the
     * no-data layout shown and the floating bar hidden.
     */
    private void initNodataView() {
        this.playBtn.setEnabled(false);
        this.controlBtn.setEnabled(false);
        noDataLayout.setVisibility(View.VISIBLE);
        topControlView.setVisibility(View.GONE);
    }

    private void initShowDataView() {
        this.playBtn.setEnabled(true);
        this.controlBtn.setEnabled(true);
        noDataLayout.setVisibility(View.GONE);
    }


    /**
     * isPullDown only decides where the list scrolls afterwards; either way the returned page is
     * appended to songs.
     */
    private void requestAlbums(final boolean isPullDown) {
        showLoading();
        // showLoading is matched by hideLoading in both callback branches.
        album.requestAudios(this, mPage, new IFetchAudiosCallback() {
            @Override
            public void onFetchData(List<AudioModel> audioList) {
                hideLoading();
                songLv.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);

                //有横幅图时更新头部图片
                if(!TextUtils.isEmpty(album.getImgBannerUrl())) {
                    // Reloads the banner straight from the album, without the
                    // generateAlbumBannerUrl rewrite used when the header was built.
                    ImageHelper.displayImage(ablumsIv, album.getImgBannerUrl(), R.drawable.pic_default_big_album);
                }

                songs.addAll(audioList);
                adapter.notifyDataSetChanged(songs);

                // Tags every loaded track, not only this page, with the album id as its source.
                for (AudioModel audioModel : songs) {
                    audioModel.setSourcesId(album.getId());
                }

                // With no further page, the no-data layout is shown and the footer text hidden
                // here; the block after onRefreshComplete shows that text again when songs is not
                // empty.
                if (!mPage.hasNextPage()) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noMoreDataTv.setVisibility(View.GONE);
                } else {
                    if (isPullDown) {
                        if (songLv != null) {
                            songLv.getRefreshableView().setSelection(0);
                        }
                    } else if(songs.size() > 20){
                        if (songLv != null) {
                            songLv.getRefreshableView().setSelection(songs.size() - audioList.size());
                        }
                    }
                }

                // Ends the pull indicator before the mode may be switched off below.
                songLv.onRefreshComplete();

                if (!mPage.hasNextPage() && !Utils.isListNull(songs)) {
                    noMoreDataTv.setVisibility(View.VISIBLE);
                    // Disabling the mode stops further pull-up requests once no page remains.
                    songLv.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                // The page advances only after a successful load with more to fetch, so after a
                // failure the next request asks for the same page.
                if (mPage.hasNextPage()) {
                    mPage.nextPage();
                }
                if (Utils.isListNull(songs)) {
                    initNodataView();
                } else {
                    initShowDataView();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                hideLoading();
                songLv.onRefreshComplete();
                // A failure replaces the list with the no-network view only when nothing is
                // loaded; otherwise the loaded rows stay on screen.
                if (Utils.isListNull(songs)) {
                    noNetLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    songLv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * EventBus delivers these onEventMainThread handlers on the main thread; this one relabels the
     * most recently tapped favourite button as collected.
     */
    public void onEventMainThread(CollectionsAddSuccessEvent event) {
        favItv.setText("已收藏");
        favItv.setDrawableTop(R.drawable.ic_list_like_already);
    }

    public void onEventMainThread(CollectionsAddFailureEvent event) {
        UBToast.show("呀，收藏失败了\n请稍后再试！");
    }

    /**
     * Puts the favourite button back to its uncollected label and icon.
     */
    public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
        favItv.setText("收藏");
        favItv.setDrawableTop(R.drawable.selector_bottom_left_collection_grey);
    }

    public void onEventMainThread(CollectionsDeleteFailureEvent event) {
        UBToast.show("取消收藏失败\n请稍后再试！");
    }

    /**
     * Redraws rows once the collection ids arrive, so each row can show its current favourite
     * state.
     */
    public void onEventMainThread(CollectionsIdsRequestSuccessEvent event) {
        adapter.notifyDataSetChanged(songs);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int[] location = new int[2];
        this.headerView.getLocationOnScreen(location);
        // The bar appears once the header's top on screen has moved above minus the gap between
        // image and title bar heights. Example: image 300 px, title bar 120 px; the bar shows when
        // the header top is above -180, so the image has slid under the title bar.
        if (location[1] < -(this.ablumsIv.getHeight() - this.titleBar.getHeight())) {
            topControlView.setVisibility(View.VISIBLE);
        } else {
            topControlView.setVisibility(View.GONE);
        }
    }

    /* ---------------SongInAlbum点击事件-------------*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the row id supplied by the adapter as the start index, not the raw position, and
        // plays in cycle mode over all songs.
        PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                .setIndex(id)
                .setAudios(songs)
                .setAlbumTitle(getTitleName())
                .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                .setUBPlaySource(AbstractPlayList.UBPlaySource.XIMALAYA)
                .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.ALL)
                .build();
        RouterMusicPlayerActivityHelper.startMusicPlayerActivity(this, config);
    }

    /* -------------底部工具栏点击事件---------------*/
    @Override
    public void onClick(View itemView, View clickedView, int position) {
        switch (clickedView.getId()) {
            case R.id.favItv:
                // Remembers the tapped button so the collection events can relabel it; the values
                // 18 and 21 in this switch are passed to OptionBarClick as given.
                favItv = (ImageTextView) clickedView;
                OptionBarClick.favorite(this, songs.get(position), 18);
                break;
            case R.id.downloadItv:
                ImageTextView downItv = (ImageTextView) clickedView;
                final AudioModel audioModel = songs.get(position);
                OptionBarClick.download(this, downItv, audioModel, 18);
                break;
            case R.id.shareItv:
                OptionBarClick.shareAudio(this, songs.get(position),
                        21, "喜马拉雅", findViewById(R.id.aty_albums), popuBgView, handler);
                // The share backdrop fades in 200 ms later through MSG_SHOW_VIEW_BG, and onResume
                // hides it again.
                handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 200);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestAlbums(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestAlbums(false);
    }

    /**
     * Created as a field with no Looper argument, so it binds to the main thread's looper; it is
     * also passed to shareAudio, and codes 100, 101 and 102 each toast a share outcome and redraw
     * rows.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 分享结果
                case 100:
                    UBToast.show("分享成功！");
                    adapter.notifyDataSetChanged();
                    break;
                case 101:
                    UBToast.show("分享失败！");
                    adapter.notifyDataSetChanged();
                    break;
                case 102:
                    UBToast.show("分享取消！");
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_SHOW_VIEW_BG:
                    popuBgView.setVisibility(View.VISIBLE);
                    ViewAnimation.setShowAnimation(popuBgView);
                    break;
                case MSG_START_SERVICE:
                    startDownloadService();
                    break;
            }
        }
    };

    private void startDownloadService() {
        if (isResume) {
            return;
        }

        handler.sendEmptyMessageDelayed(MSG_START_SERVICE, 200);
    }
}
