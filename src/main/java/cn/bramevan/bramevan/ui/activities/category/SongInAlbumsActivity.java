/*
 * Shows the audio list of one album passed in the launching Intent, loads that list from the
 * server and switches between the list, a no-data view and a no-network retry view. onCreate reads
 * the album, starts a server check that may send the user to the album payment screen and finish,
 * builds the list header and footer, and then requests the audios; onNewIntent repeats the header
 * update, title and request for a new album. A row tap or the random-play button builds a
 * PlayListDataConfiguration from the shared audios list and opens the player, while row action
 * buttons favorite, download, share or open karaoke. UbPayManager payment and refresh callbacks
 * reload the list, and EventBus collection events, received only between onResume and onPause,
 * update the last tapped favorite button.
 */
package cn.bramevan.bramevan.ui.activities.category;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.SongInAlbumAdapter;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.postjsonconstant.NewAlbumInfo;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.mediapalyer.player.enums.UBPlayerState;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.response.dto.AudioInAlbumModel;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.pay.interfaces.IPaymentStausListener;
import cn.bramevan.bramevan.pay.interfaces.IRefreshListener;
import cn.bramevan.bramevan.pay.managers.UbPayManager;
import cn.bramevan.bramevan.pay.trylisten.TryListenPlayer;
import cn.bramevan.bramevan.pay.trylisten.interfaces.ITryListenPlayerStateListener;
import cn.bramevan.bramevan.transaction.event.CollectionsAddFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.ui.activities.account.LoginActivity;
import cn.bramevan.bramevan.ui.activities.account.MyKtvActivity;
import cn.bramevan.bramevan.ui.activities.album.AlbumDetailsActivity;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBLockDialog;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.OptionBarClick;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;
import cn.bramevan.bramevan.util.statistics.UBStatistics;

import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

import bramevan.bramevan.cn.expendlistview.ActionSlideExpandableListView;

/**
 * Acts as its own listener for clicks, row taps, list scrolling, row action buttons and payment
 * status, so every handler below runs on this one instance and shares its fields.
 */
public class SongInAlbumsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, ActionSlideExpandableListView.OnActionClickListener, IPaymentStausListener,
        IRefreshListener {

    /**
     * Intent extra key under which the caller puts a serializable AlbumModel; fetchAlbum reads it.
     */
    public final static String EXTRA_ALBUM = "album";
    /**
     * Message code the handler uses to show the dimmed backdrop, posted 200 ms after a share is
     * started.
     */
    private final static int MSG_SHOW_VIEW_BG = 1;

    private ActionSlideExpandableListView songLv;

    private LinearLayout nonetLayout;
    private LinearLayout nodataLayout;
    private CustomTextView nodataHintTv;

    private FrameLayout topControlView;
    private FrameLayout topPayControlView;
    private ImageTextView playBtn;
    private ImageTextView controlBtn;

    private ImageTextView topBuyButton;
    private ImageTextView topTryListenButton;
    private CustomTextView topPriceTextView;
    private CustomTextView topViewMoreTextView;
    private CustomTextView topAlbumDescTextView;

    private ImageTextView tryListenButton;
    private ImageTextView buyButton;
    private CustomTextView priceTextView;

    private View headerViewNotPayed;
    private View headerViewPayed;
    private ImageView ablumsIv;
    private ImageView payAblumsIv;

    private SongInAlbumAdapter adapter;
    /**
     * Refilled in place with clear and addAll rather than reassigned; the same reference is given
     * to the adapter, the player configuration and the multi-select screen.
     */
    private List<AudioModel> audios = new ArrayList<AudioModel>();

    /**
     * Header height minus 35 dp, set once on the header's first layout; for example a 300 px
     * header at density 2 gives 300 - 70 = 230.
     */
    private int scrollHeight;

    /**
     * Favorite button of the row most recently tapped; stays null until the first favorite tap,
     * and the collection event handlers update whichever button it holds.
     */
    private ImageTextView favItv;
    private View popuBgView;

    /**
     * Taken from the Intent, then replaced by the album the server returns with the audio list
     * when that album is present.
     */
    private AlbumModel album;

    private UBLockDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);
        // Must run first: isDou, initWidget and requestAlbums all read album.
        initData();

        // Starts the album type check before the widgets are built; its callback may open the
        // payment screen and finish this activity.
        isDou();
        initWidget();
        requestAlbums();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so collection results arriving while the
        // screen is hidden are not delivered to this activity.
        EventBus.getDefault().register(this);
        // Hides the share backdrop that may still be shown when returning from a share screen.
        ViewAnimation.setHideAnimation(popuBgView, 50);

        // The adapter is null until the first non-empty response, so there is nothing to refresh
        // before that.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Resyncs both try-listen buttons with the shared player, which onPause stopped; this also
        // re-enables a button disabled by a click.
        updateTryListenButton(TryListenPlayer.getInstance().getPlayerState());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        fetchAlbum(getIntent());
        // Registers for payment result and refresh callbacks; onDestroy removes the refresh
        // listener and clears the payment listener by passing null.
        UbPayManager.getInstance().registPaymentListener(this);
        UbPayManager.getInstance().registRefreshListener(this);
    }

    @Override
    protected void onNewIntent(Intent inten) {
        // fetchAlbum is false only for a null Intent, in which case the activity is already
        // finishing and nothing is reloaded.
        boolean isNewAlbum = fetchAlbum(inten);
        if (isNewAlbum) {
            updateHeaderView();
            setTitle(album.getTitle());
            requestAlbums();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Closes any expanded row action bar so the list is collapsed when the user comes back.
        songLv.collapse(false);
        // Try-listen audio is stopped whenever the screen leaves the foreground.
        TryListenPlayer.getInstance().stop();
    }

    /**
     * 更新专辑 视图
     */
    private void updateHeaderView() {
        // Always shows the paid header and hides the unpaid one, so the header's buy and
        // try-listen controls stay hidden.
        headerViewPayed.setVisibility(View.VISIBLE);
        headerViewNotPayed.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        UbPayManager.getInstance().removeRefreshListener(this);
        // Drops pending backdrop and share-result messages so the handler does not touch views
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        UbPayManager.getInstance().registPaymentListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share SDK so share callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化控件
     */
    public void initWidget() {
        songLv = (ActionSlideExpandableListView) findViewById(R.id.songLv);
        nodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
        nonetLayout = (LinearLayout) findViewById(R.id.nonet_layout);
        nodataHintTv = (CustomTextView) findViewById(R.id.nodata_hintTv);
        nodataHintTv.setText(R.string.no_songinalbum_tip);

        topControlView = (FrameLayout) findViewById(R.id.top_control_view);
        topPayControlView = (FrameLayout) findViewById(R.id.top_pay_control_view);
        // Looked up before the header is added, so these are the activity layout's own buttons;
        // the header has buttons with the same ids, and both sets reach the same onClick cases.
        playBtn = (ImageTextView) findViewById(R.id.leftBtn);
        controlBtn = (ImageTextView) findViewById(R.id.rightBtn);
        playBtn.setDrawableLeft(R.drawable.selector_img_random_play);
        controlBtn.setDrawableLeft(R.drawable.selector_img_multiselect);

        // Looked up inside the pay control bar because the header has views with the same ids.
        tryListenButton = (ImageTextView) topPayControlView.findViewById(R.id.btn_try_listen);
        buyButton = (ImageTextView) topPayControlView.findViewById(R.id.btn_buy);
        priceTextView = (CustomTextView) topPayControlView.findViewById(R.id.btn_price);
        tryListenButton.setDrawableLeft(R.drawable.selector_img_random_play);
        buyButton.setDrawableLeft(R.drawable.selector_pay_buy);

        popuBgView = findViewById(R.id.bgView);

        // Needs album to be set by fetchAlbum before this point.
        setTitle(album.getTitle());
        showBackButton();
        showSearch(3);

        // Replaces the drawable set a few lines above with the try-listen play icon that
        // updateTryListenButton also uses.
        tryListenButton.setDrawableLeft(R.drawable.selector_pay_try_listen_play);

        // Header and footer are added as non-selectable before any adapter is set, as older
        // ListView versions require; list positions therefore include the header.
        songLv.addHeaderView(headerView(), null, false);
        songLv.addFooterView(footerView(), null, false);
        songLv.setFooterDividersEnabled(false);
        songLv.setOnScrollListener(this);
        songLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        songLv.setOnItemClickListener(this);
        // Taps on these row action ids are routed to onClick(View, View, int).
        songLv.setItemActionListener(this, R.id.favItv, R.id.downloadItv, R.id.shareItv, R.id.microPhone);

        updateHeaderView();

        nonetLayout.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        controlBtn.setOnClickListener(this);
        tryListenButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    /**
     * Returns true whenever the Intent is non-null, whatever the extra holds; a null Intent
     * finishes the activity and returns false.
     */
    private boolean fetchAlbum(Intent intent) {
        boolean result;

        if (intent == null) {
            finish();
            result = false;
        } else {
            album = (AlbumModel) intent.getSerializableExtra(EXTRA_ALBUM);
            result = true;
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        // Serves both the top bar and the header, since their buttons share ids.
        switch (v.getId()) {
            case R.id.leftBtn:// 随机播放
                // Random play starts at index 0 over the whole list and asks the player to filter
                // out audios that are not paid.
                PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                        .setIndex(0L)
                        .setAudios(audios)
                        .setAlbumTitle(getTitleName())
                        .setPlayMode(AbstractPlayList.PlayMode.RANDOM)
                        .setUBPlaySource(AbstractPlayList.UBPlaySource.ALBUM)
                        .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                        .build();
                RouterMusicPlayerActivityHelper.startMusicPlayerActivity(this, config);
                break;

            case R.id.rightBtn:
                MusicMultiSelectActivity.startMusicMultiSelectActivity(this, audios);
                break;

            case R.id.nonet_layout:
                // Hides the no-network view and retries the request.
                nonetLayout.setVisibility(View.GONE);
                requestAlbums();
                break;
            case R.id.tv_view_more:
                AlbumDetailsActivity.showAlbumDetail(this, album);
                break;
            // Without network only a toast is shown and the button stays enabled; otherwise the
            // player is paused, resumed or given a new state listener, and the button is disabled
            // until updateTryListenButton re-enables it.
            case R.id.btn_try_listen:
                if (!Utils.isNetworkAvailable(this)) {
                    UBToast.show("呜~网络失联中!");
                    break;
                } else if (TryListenPlayer.getInstance().isPlaying()) {
                    TryListenPlayer.getInstance().pause();
                } else if (TryListenPlayer.getInstance().isPaused()) {
                    TryListenPlayer.getInstance().resume();
                } else {
                    TryListenPlayer.getInstance().setPlayerStateListener(new TryListenPlayerListener());
                }
                v.setEnabled(false);
                break;
        }
    }

    private View headerView() {
        // Inflated without a parent because ListView supplies its own layout params for header
        // views.
        final View headerView = getLayoutInflater().inflate(R.layout.listview_header_song_in_album, null,
                false);
        initPayedHeaderView(headerView);
        initNotPayedHeaderView(headerView);
        headerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs once: the listener removes itself after storing the height on the first
                // layout change.
                scrollHeight = v.getHeight() - DensityUtils.dip2px(SongInAlbumsActivity.this, 35.0F);
                headerView.removeOnLayoutChangeListener(this);
            }
        });

        return headerView;
    }

    private void initPayedHeaderView(final View headerView) {
        ablumsIv = (ImageView) headerView.findViewById(R.id.ablumsIv);

        // Locals shadow the fields of the same name; these are the header's copies of the top-bar
        // buttons.
        ImageTextView playBtn = (ImageTextView) headerView.findViewById(R.id.leftBtn);
        ImageTextView controlBtn = (ImageTextView) headerView.findViewById(R.id.rightBtn);
        playBtn.setDrawableLeft(R.drawable.selector_img_random_play);
        controlBtn.setDrawableLeft(R.drawable.selector_img_multiselect);

        playBtn.setOnClickListener(this);
        controlBtn.setOnClickListener(this);
        headerViewPayed = headerView.findViewById(R.id.payed_album_listview_head);
        // Prefers the banner URL and falls back to the regular image URL when the banner is empty,
        // then passes it through generateAlbumBannerUrl.
        String imageUrl = !TextUtils.isEmpty(album.getImgBannerUrl()) ? album.getImgBannerUrl() : album.getImgUrl();
        imageUrl = ImageHelper.generateAlbumBannerUrl(imageUrl);
        ImageHelper.displayImage(ablumsIv, imageUrl, R.drawable.pic_default_big_album);
    }

    private void initNotPayedHeaderView(final View headerView) {
        payAblumsIv = (ImageView) headerView.findViewById(R.id.pay_ablumsIv);
        topBuyButton = (ImageTextView) headerView.findViewById(R.id.btn_buy);
        topBuyButton.setDrawableLeft(R.drawable.selector_pay_buy);
        topBuyButton.setOnClickListener(this);
        topTryListenButton = (ImageTextView) headerView.findViewById(R.id.btn_try_listen);
        topTryListenButton.setDrawableLeft(R.drawable.selector_pay_try_listen_play);
        topTryListenButton.setOnClickListener(this);
        topPriceTextView = (CustomTextView) headerView.findViewById(R.id.btn_price);
        topAlbumDescTextView = (CustomTextView) headerView.findViewById(R.id.tv_album_desc);
        topAlbumDescTextView.setText(album.getDesc());
        topViewMoreTextView = (CustomTextView) headerView.findViewById(R.id.tv_view_more);
        topViewMoreTextView.setOnClickListener(this);
        headerViewNotPayed = headerView.findViewById(R.id.not_payed_album_listview_head);
        // Same banner-first rule as the paid header, shown in the unpaid header's image.
        String imageUrl = !TextUtils.isEmpty(album.getImgBannerUrl()) ? album.getImgBannerUrl() : album.getImgUrl();
        imageUrl = ImageHelper.generateAlbumBannerUrl(imageUrl);
        ImageHelper.displayImage(payAblumsIv, imageUrl, R.drawable.pic_default_big_album);
    }

    private View footerView() {
        View footerView = getLayoutInflater().inflate(R.layout.category_footer, null, false);
        CustomTextView noMoreDataTv = (CustomTextView) footerView.findViewById(R.id.no_more_data_tv);
        // The footer always shows its no-more-data text, because each request returns the whole
        // list.
        noMoreDataTv.setVisibility(View.VISIBLE);
        return footerView;
    }

    /**
     * 没有数据
     */
    private void initNodataView() {
        // Disables random play and multi-select so they cannot run over an empty or stale list.
        playBtn.setEnabled(false);
        controlBtn.setEnabled(false);
        nodataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 没有网络
     */
    private void initNonetView() {
        playBtn.setEnabled(false);
        controlBtn.setEnabled(false);
        // This view is hidden again only by its own click handler, which also retries the request.
        nonetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示数据界面
     */
    private void initShowDataView() {
        playBtn.setEnabled(true);
        controlBtn.setEnabled(true);
        // Hides only the no-data view; the no-network view is handled by its click.
        nodataLayout.setVisibility(View.GONE);
    }

    /**
     * 获取专辑内音频列表
     */
    public void requestAlbums() {
        // The loading indicator is also started by isDou and is hidden only in this request's
        // callbacks.
        showLoading();

        HttpEngine.get("/audio/getAudiosByAlbumId.htm")
                .addParam("albumId", album.getId())
                .setTag(this)
                .execute(new IHttpBusinessDataCallback<ResponseModel<AudioInAlbumModel>>() {

                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<AudioInAlbumModel>> responseData) {

                        // A null album returns before hideLoading, so the indicator stays shown.
                        if (album == null) {
                            return;
                        }
                        hideLoading();

                        ResponseModel<AudioInAlbumModel> responseModel = responseData.businessData();
                        AudioInAlbumModel model = responseModel.getEntity();

                        // A returned album replaces the current one and its raw image URL is shown
                        // in both headers, without generateAlbumBannerUrl.
                        AlbumModel albumModel = model.getExt().getAlbum();
                        if (albumModel != null) {
                            album = albumModel;
                            updateHeaderView();
                            if (!TextUtils.isEmpty(albumModel.getImgBannerUrl())) {
                                ImageHelper.displayImage(ablumsIv, albumModel.getImgBannerUrl(), R.drawable.pic_default_big_album);
                                ImageHelper.displayImage(payAblumsIv, albumModel.getImgBannerUrl(), R.drawable.pic_default_big_album);
                            } else {
                                ImageHelper.displayImage(ablumsIv, albumModel.getImgUrl(), R.drawable.pic_default_big_album);
                                ImageHelper.displayImage(payAblumsIv, albumModel.getImgUrl(), R.drawable.pic_default_big_album);
                            }
                            setTitle(albumModel.getTitle());
                        }

                        // Drops null entries; for example a response with three audios, one null,
                        // keeps two.
                        List<AudioModel> audioTmp = new ArrayList<AudioModel>();
                        int i = 0;

                        ArrayList getBg = new ArrayList();
                        List<AudioModel> audioModeles = model.getAudios();
                        for (AudioModel audioModel : audioModeles) {
                            if (audioModel != null) {
                                audioTmp.add(audioModel);
                                getBg.add(i, Long.valueOf(audioModel.getId()));
                                i++;
                            }
                        }

                        // An empty result shows the no-data view and keeps whatever audios were
                        // already listed.
                        if (Utils.isListNull(audioTmp)) {
                            initNodataView();
                        } else {
                            audios.clear();
                            audios.addAll(audioTmp);
                            for (AudioModel audioModel : audios) {
                                if (audioModel != null) {
                                    // Tags each audio with this album's id as its source before
                                    // the list is shown or played.
                                    audioModel.setSourcesId(album.getId());
                                }
                            }
                            initShowDataView();
                            initSongInAlbumAdapter();
                        }
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        // Any request failure is shown as the no-network view.
                        initNonetView();
                        hideLoading();
                    }
                });
    }

    private void initSongInAlbumAdapter() {
        // The adapter is created once on the first non-empty result; later loads only notify it,
        // relying on audios being refilled in place.
        if (adapter == null) {
            adapter = new SongInAlbumAdapter(this, audios);
            songLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses favItv from the last favorite tap; it sets the button to its collected label and icon.
     */
    public void onEventMainThread(CollectionsAddSuccessEvent event) {
        favItv.setText("已收藏");
        favItv.setDrawableTop(R.drawable.ic_list_like_already);
    }

    public void onEventMainThread(CollectionsAddFailureEvent event) {
        UBToast.show("呀，收藏失败了\n请稍后再试！");
    }

    /**
     * Restores the not-collected label and icon on the last tapped favorite button.
     */
    public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
        favItv.setText("收藏");
        favItv.setDrawableTop(R.drawable.selector_bottom_left_collection_grey);
    }

    public void onEventMainThread(CollectionsDeleteFailureEvent event) {
        UBToast.show("取消收藏失败\n请稍后再试！");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header, so one header row makes position 3 map to index 2 in
        // audios.
        int index = position - songLv.getHeaderViewsCount();
        // Logs a click statistic only for audios with a non-empty bgUrl.
        if (index < audios.size() && (!(TextUtils.isEmpty(audios.get(index).bgUrl)))) {
            StatisticsHelper.onClickEvent(13, audios.get(index).getId(), 0);
        }
        try {
            // The row id, not the computed index, is passed as the start index, and the list plays
            // in cycle mode.
            PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                    .setIndex(id)
                    .setAudios(audios)
                    .setAlbumTitle(getTitleName())
                    .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                    .setUBPlaySource(AbstractPlayList.UBPlaySource.ALBUM)
                    .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                    .build();
            RouterMusicPlayerActivityHelper.startMusicPlayerActivity(this, config);

        } catch (Exception e) {
            // A failure while building the configuration or starting the player is printed instead
            // of crashing the tap.
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        getScrollY();
    }

    /**
     * Estimates the list's scroll offset from its first visible child: -top plus child height
     * times the first visible position, plus the list height once the first item has left the
     * screen. With position 0 and top -40 it gives 40; with position 2, height 100, top -30 and
     * list height 800 it gives 30 + 200 + 800 = 1030.
     */
    public int getScrollY() {
        View c = songLv.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = songLv.getFirstVisiblePosition();
        int top = c.getTop();
        int scrollY;
        // 0第一个Item 已划出屏幕
        if (firstVisiblePosition >= 1) {
            scrollY = songLv.getHeight();// listview本身高度
        } else {
            scrollY = 0;
        }
        return -top + c.getHeight() * firstVisiblePosition + scrollY;
    }

    @Override
    public void onClick(View itemView, View clickedView, int position) {
        switch (clickedView.getId()) {
            case R.id.favItv:
                // Kept so the collection event handlers can update this button once the favorite
                // result arrives.
                favItv = (ImageTextView) clickedView;
                OptionBarClick.favorite(this, audios.get(position), 18);
                break;
            case R.id.downloadItv:
                ImageTextView downItv = (ImageTextView) clickedView;
                OptionBarClick.download(this, downItv, audios.get(position), 18);
                break;
            case R.id.shareItv:
                // The handler is passed so share results come back as messages 100, 101 or 102;
                // the backdrop is shown 200 ms later through MSG_SHOW_VIEW_BG.
                OptionBarClick.shareAudio(this, audios.get(position),
                        18, "专辑内节目列表页", findViewById(R.id.aty_albums), popuBgView, handler);
                handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 200);
                break;
            case R.id.microPhone:
                // Karaoke needs a login: the current media is stopped and the audio is passed to
                // MyKtvActivity; otherwise the login screen opens.
                if (UserManager.getInstance().isLogin()) {
                    IMediaOpertion.operation.stop();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("AudioModel", audios.get(position));
                    Intent intent = new Intent(context, MyKtvActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
                break;
        }
    }

    // 分享显示背景遮罩
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_VIEW_BG:
                    popuBgView.setVisibility(View.VISIBLE);
                    // The backdrop is made visible first so the show animation has something to
                    // animate.
                    ViewAnimation.setShowAnimation(popuBgView);
                    break;
                case 100: // 分享成功
                    UBToast.show("分享成功！");
                    adapter.notifyDataSetChanged();
                    break;

                case 101: // 分享失败
                    UBToast.show("分享失败！");
                    adapter.notifyDataSetChanged();
                    break;

                case 102: // 取消分享
                    UBToast.show("分享取消！");
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 试听播放状态监听
     */
    private class TryListenPlayerListener implements ITryListenPlayerStateListener {

        @Override
        public void onPlayStarted() {
            updateTryListenButton(UBPlayerState.PLAYING);
        }

        @Override
        public void onPlayPaused() {
            updateTryListenButton(UBPlayerState.PAUSE);
            StatisticsHelper.tryListenEvent(album == null ? 0L : album.getId());
        }

        @Override
        public void onPlayStopped() {
            updateTryListenButton(UBPlayerState.IDLE);
            StatisticsHelper.tryListenEvent(album == null ? 0L : album.getId());
        }
    }

    /**
     * Re-enables both try-listen buttons, undoing the disable done on click, then sets the pause
     * icon while playing and the play icon when paused or idle; other states leave the icons as
     * they are.
     */
    private void updateTryListenButton(UBPlayerState playerState) {
        tryListenButton.setEnabled(true);
        topTryListenButton.setEnabled(true);
        switch (playerState) {
            case PLAYING:
                tryListenButton.setDrawableLeft(R.drawable.selector_pay_try_listen_pause);
                topTryListenButton.setDrawableLeft(R.drawable.selector_pay_try_listen_pause);
                break;
            case PAUSE:
            case IDLE:
                topTryListenButton.setDrawableLeft(R.drawable.selector_pay_try_listen_play);
                tryListenButton.setDrawableLeft(R.drawable.selector_pay_try_listen_play);
                break;
        }
    }

    @Override
    public void onPayResultVerification(boolean isSuccess) {
        // Whether or not verification succeeded, the payment status is refreshed and the album
        // list reloaded.
        UbPayManager.getInstance().onRefreshPaymentStatus();
        requestAlbums();
    }

    @Override
    public void onPaid() {
        // Reports the purchase with the album id, or 0 when album is null.
        UBStatistics.purchaseAlbumEvent(album == null ? 0L : album.getId());
    }

    @Override
    public void onRefreshPaymenntStatus() {
        requestAlbums();
    }

    /**
     * Asks the server for this album's type; when err_code is "0" and the type is "10", shows a
     * long toast that the track is unpaid, opens PayAlbumActivity with the album id and "pay", and
     * finishes. A failure is ignored.
     */
    private void isDou() {
        showLoading();
        AccoutServer server = new AccoutServer();
        IHttpBusinessPhpDataCallback<NewAlbumInfo> callBack = new IHttpBusinessPhpDataCallback<NewAlbumInfo>() {
            @Override
            public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<NewAlbumInfo> responseData) {
                if (responseData.businessData().getErr_code().equals("0")) {
                    if ("10".equals(responseData.businessData().getData().getAlbumType())) {
                        Toast.makeText(SongInAlbumsActivity.this, "单曲未付费，请购买专辑", 1).show();
                        Bundle bundle = new Bundle();
                        bundle.putString("albumid", "" + album.getId());
                        bundle.putString("ispay", "pay");
                        showActivity(SongInAlbumsActivity.this, PayAlbumActivity.class, bundle);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int httpStatusCode, String errorMsg) {

            }
        };
        // Builds the request body for the get_album_type call from the album id as a string.
        GetPostJson getPostJson = new GetPostJson("get_album_type", "" + album.getId());
        server.newPhpPost(SongInAlbumsActivity.this, getPostJson.getJson(), callBack);
    }

    /**
     * Holds one public boolean, result, that callers can read and write.
     */
    public static class BooleanHolder {
        public boolean result;
    }
}
