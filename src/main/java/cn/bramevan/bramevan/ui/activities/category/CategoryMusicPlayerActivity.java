/*
 * Runs the on-demand player screen for the current song of the shared Playlist singleton, with
 * playback done by PlayService through a bound binder. Song details, the spinning cover and a
 * blurred background are drawn from Playlist.getInstance().getCurrent(). EventBus events from
 * playback and from collection requests drive the play/pause state, the seek bar and the like
 * button. The MyHandler instance sets up a self-repeating progress poll, re-enables buttons after
 * timed lockouts and shows share toasts. In onCreate, the handler and the widgets must exist
 * before the service is bound, because the connection callback starts the progress poll straight
 * away.
 */
package cn.bramevan.bramevan.ui.activities.category;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.dao.MusicDownloadDao;
import cn.bramevan.bramevan.network.RequestHelper;
import cn.bramevan.bramevan.transaction.DownloadService;
import cn.bramevan.bramevan.transaction.PlayService;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.transaction.event.AddSongToCollectionsEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsIdsRequestFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsIdsRequestSuccessEvent;
import cn.bramevan.bramevan.transaction.event.MediaChangeEvent;
import cn.bramevan.bramevan.transaction.event.PauseEvent;
import cn.bramevan.bramevan.transaction.event.PlayErrorEvent;
import cn.bramevan.bramevan.transaction.event.PlayEvent;
import cn.bramevan.bramevan.transaction.event.PlayFinishEvent;
import cn.bramevan.bramevan.transaction.event.PlayPrePareEvent;
import cn.bramevan.bramevan.transaction.event.RemoveSongToCollectionsEvent;
import cn.bramevan.bramevan.transaction.event.SeekCompleteEvent;
import cn.bramevan.bramevan.transaction.event.SeekingEvent;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.AutoScrollViewPagerHelper;
import cn.bramevan.bramevan.ui.view.MarqueeTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.ActionBarToast;
import cn.bramevan.bramevan.ui.view.action.ActionBarToastHelper;
import cn.bramevan.bramevan.ui.view.popupwindow.SharePopupWindow;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Statistics;
import cn.bramevan.bramevan.util.Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavanex.utils.FastBlur;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 点播播放器
 */
public class CategoryMusicPlayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes read by MyHandler. MSG_FAVORITE and MSG_DOWNLOAD re-enable the collection and
     * download buttons after their click lockout, and MSG_SHOW_VIEW_BG fades in the background
     * behind the share popup.
     */
    private static final int MSG_PROGRESS = 0x01;
    private static final int MSG_IMAGE = 0x02;
    private static final int MSG_FAVORITE = 0x04;
    private static final int MSG_DOWNLOAD = 0x05;
    private static final int MSG_SHOW_VIEW_BG = 0x06;
    /**
     * Serves both as the request code when opening PlayListActivity and as the resultCode that
     * onActivityResult expects back from it.
     */
    public static final int RESULT_INDEX = 3;

    private MarqueeTextView albumTv;
    private RoundedImageView musicBigIv;
    private SeekBar seekBar;
    private ImageView bg_image;
    private TextView currentTimeTv;
    private TextView durationTv;
    private ImageView playModeIv;
    private ImageView preView;
    private ImageView playView;
    private ImageView nextView;
    private TextView playModeTv;
    private ImageView collectionIv;
    private TextView collectionTv;
    private ImageView downloadIv;
    private TextView downloadTv;

    private View headerLeft;
    private MusicDownloadDao musicDownloadDao;
    /**
     * Rotates musicBigIv. It is only created in initHeaderRight, so it exists only after
     * initAutoScrollPager has run, and enterPlayState, enterPauseState and onDestroy rely on that.
     */
    private ObjectAnimator operatingAnim;//黑胶动画
    /**
     * Formats millisecond offsets as elapsed time. With the GMT zone set in onCreate, 125000 ms
     * shows as "02:05", and no local zone offset is added to the minutes.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
    private View popuBgView;
    private PercentLinearLayout collectionLayout;
    private PercentLinearLayout downloadLayout;
    /**
     * Null until onServiceConnected hands over the binder, so any UI path that runs before the
     * connection has no player to call.
     */
    private PlayService.MediaBinder player;
    MyHandler handler;
    /**
     * The last cover bitmap loaded for musicBigIv. It is kept here so that the MSG_IMAGE handling
     * can blur it into bg_image.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_music_player);
        // Created before initWidget, because updateView's image listener and the service
        // connection both post messages to it.
        handler = new MyHandler(this);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        initWidget();
    }

    private void initWidget() {
        albumTv = (MarqueeTextView) findViewById(R.id.albumTv);
        currentTimeTv = (TextView) findViewById(R.id.currentTimeTv);
        durationTv = (TextView) findViewById(R.id.durationTv);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        bg_image = (ImageView) findViewById(R.id.bg_image);
        playModeIv = (ImageView) findViewById(R.id.playModeIv);
        preView = (ImageView) findViewById(R.id.mediaPreviousIv);
        playView = (ImageView) findViewById(R.id.mediaPlayIv);
        nextView = (ImageView) findViewById(R.id.mediaNextIv);
        playModeTv = (TextView) findViewById(R.id.playModeTv);
        collectionIv = (ImageView) findViewById(R.id.collectionIv);
        collectionTv = (TextView) findViewById(R.id.collectionTv);
        downloadIv = (ImageView) findViewById(R.id.downloadIv);
        downloadTv = (TextView) findViewById(R.id.downloadTv);
        popuBgView = findViewById(R.id.bgView);

        PercentLinearLayout playModeLayout = (PercentLinearLayout) findViewById(R.id.playModeLayout);
        collectionLayout = (PercentLinearLayout) findViewById(R.id.collectionLayout);
        downloadLayout = (PercentLinearLayout) findViewById(R.id.downloadLayout);
        PercentLinearLayout songListLayout = (PercentLinearLayout) findViewById(R.id.songListLayout);
        PercentLinearLayout shareLayout = (PercentLinearLayout) findViewById(R.id.shareLayout);

        //set onclick listener
        playModeLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        songListLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        preView.setOnClickListener(this);
        playView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        musicDownloadDao = new MusicDownloadDao();

        // Subscribes the onEventMainThread methods, which EventBus delivers on the main thread.
        // The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        showBackButton();
        initView();

        initSeekBar();
        // Creates musicBigIv and operatingAnim. This must run before updateView, which loads the
        // cover into musicBigIv.
        initAutoScrollPager();

        //播放数据
        startPlayService();

        // A network dialog is shown unless the playlist is playing downloaded content.
        if (Playlist.PlayerType.DOWNLOAD != Playlist.getInstance().playerType) {
            showNetworkDialog();
        }
        updateView();
    }

    private void initView() {
        Song song = Playlist.getInstance().getCurrent();
        // With no current song, neither the title nor the album or mode views are set here.
        if (song == null) {
            return;
        }
        if (!TextUtils.isEmpty(song.getName())) {
            setTitle(song.getName());
        }

        setAlbumName();
        updateModeButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports start and end of this page to the analytics agent. The page name must be the
        // same in onResume and onPause.
        MobclickAgent.onPageStart("分类播放器");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("分类播放器");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binder connection is released first. The pending handler messages are then removed,
        // so that the self-rescheduling MSG_PROGRESS poll stops touching the player and views.
        unbindService(conn);
        operatingAnim.removeAllListeners();
        operatingAnim.cancel();
        operatingAnim.end();
        musicBigIv.clearAnimation();
        operatingAnim = null;
        albumTv.setMarqueeRepeatLimit(0);
        albumTv.clearAnimation();
        handler.removeMessages(MSG_PROGRESS);
        handler.removeMessages(MSG_SHOW_VIEW_BG);
        handler.removeMessages(MSG_FAVORITE);
        handler.removeMessages(MSG_DOWNLOAD);
        handler.removeMessages(MSG_SHOW_VIEW_BG);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PlayListActivity returns RESULT_INDEX with the chosen "songIndex", and 0 is used if the
        // extra is missing. Any other result is passed to the share SDK, which needs it to finish
        // its callbacks.
        if (RESULT_INDEX == resultCode) {
            int index = data.getIntExtra("songIndex", 0);
            player.play(index, true);
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setAlbumName() {
        Intent intent = getIntent();
        // The album line appears only when the launching intent carried an "album" extra.
        // Otherwise it keeps its layout text.
        if (intent.hasExtra("album")) {
            albumTv.setText("专辑 · " + intent.getStringExtra("album"));
        }
    }

    /**
     * 更新对应的列表mode
     */
    private void updateModeButton() {
        // 0 means list loop and 1 means single loop. Any other value shows random mode, which
        // covers value 2 from the (value + 1) % 3 cycle in onClick.
        int tag = Playlist.getInstance().getMode().value;
        if (tag == 0) { //列表循环
            playModeIv.setImageResource(R.drawable.selector_btn_playmode_cycle);
            playModeTv.setText("列表循环");
        } else if (tag == 1) { // 单曲循环
            playModeIv.setImageResource(R.drawable.selector_btn_playmode_single_cycle);
            playModeTv.setText("单曲循环");
        } else {//随机播放
            playModeIv.setImageResource(R.drawable.selector_btn_playmode_random);
            playModeTv.setText("随机播放");
        }
    }

    /**
     * 初始化seekbar
     */
    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Before player is bound there is no duration to show.
                if (player == null) {
                    return;
                }
                int max = player.getDuration();
                // Converts the bar's 0–100 percentage into milliseconds. For example, 40 on a
                // 250000 ms track gives 100000, which shows as "01:40".
                int value = seekBar.getProgress() * max / 100;
                currentTimeTv.setText(formatter.format(value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the progress poll while the thumb is dragged, so updateProgress does not
                // pull the thumb back to the playing position.
                handler.removeMessages(MSG_PROGRESS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int max = player.getDuration();
                // Seeks to the dropped position, then restarts polling. The SeekCompleteEvent
                // handler later replaces this with a delayed restart.
                int value = seekBar.getProgress() * max / 100;
                player.seekTo(value);
                handler.sendEmptyMessage(MSG_PROGRESS);
            }
        });
    }

    /**
     * 初始化自动滚动ViewPager
     */
    private void initAutoScrollPager() {
        List<View> views = new ArrayList<View>();
        // The record view is added first and the details view second, which sets their page order
        // in the pager.
        views.add(initHeaderRight());
        views.add(initHeaderLeft());
        new AutoScrollViewPagerHelper(this, null, views, "player", true);
    }

    /**
     * 启动播放服务
     */
    private void startPlayService() {
        // startService keeps PlayService running independently of this screen. bindService then
        // delivers the MediaBinder through conn.
        Intent startIntent = new Intent(this, PlayService.class);
        startService(startIntent);

        Intent intent = new Intent(this, PlayService.class);
        bindService(intent, conn, BIND_AUTO_CREATE);

    }

    private View initHeaderLeft() {
        // The details page is inflated once and reused, and each call only refreshes its contents
        // through updateHeaderLeft.
        if (null == headerLeft) {
            headerLeft = LayoutInflater.from(context).inflate(R.layout.activity_category_music_player_header_left, null);
        }
        updateHeaderLeft();
        return headerLeft;
    }

    private View initHeaderRight() {
        View headerRight = LayoutInflater.from(context).inflate(R.layout.activity_category_music_player_header_right, null);

        musicBigIv = (RoundedImageView) headerRight.findViewById(R.id.musicBigIv);
        // One full turn takes 30 s, after a 1 s start delay. It repeats without end from 0° and
        // uses a linear interpolator, so the record spins at a constant speed.
        operatingAnim = ObjectAnimator.ofFloat(musicBigIv, "rotation", 0.0f, 359.0f);
        operatingAnim.setDuration(30 * 1000);
        operatingAnim.setStartDelay(1000);
        operatingAnim.setRepeatCount(ValueAnimator.INFINITE);
        operatingAnim.setRepeatMode(ValueAnimator.RESTART);
        operatingAnim.setInterpolator(new LinearInterpolator());

        return headerRight;
    }

    /**
     * 更新简介、出品人、演播等数据
     */
    private void updateHeaderLeft() {
        TextView synopsis = (TextView) headerLeft.findViewById(R.id.synopsis);
        TextView synopsisTv = (TextView) headerLeft.findViewById(R.id.synopsisTv);
        TextView[] propertyTvs = {
                (TextView) headerLeft.findViewById(R.id.produceTv),
                (TextView) headerLeft.findViewById(R.id.authorTv),
                (TextView) headerLeft.findViewById(R.id.anchorTv),
                (TextView) headerLeft.findViewById(R.id.arrangementTv),
                (TextView) headerLeft.findViewById(R.id.musicBgTv)
        };
        Song song = Playlist.getInstance().getCurrent();
        if (song != null) {

            // Properties are a JSON array of objects with "name" and "value". Each entry i fills
            // propertyTvs[i], so the array must hold at most five entries.
            JSONArray array = JSON.parseArray(song.getProperties());
            // All five rows are cleared and hidden first, so a song with fewer properties does not
            // keep rows left over from the previous song.
            for (TextView propertyTv : propertyTvs) {
                propertyTv.setText("");
                propertyTv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(song.getProperties())) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = JSON.parseObject(array.get(i).toString());
                    // Each row reads as name and value joined by a full-width colon, both trimmed.
                    // For example, name " Voice" and value " A " give "Voice：A".
                    propertyTvs[i].setText(jsonObject.getString("name").trim() + "：" + jsonObject.getString("value").trim());
                    propertyTvs[i].setVisibility(View.VISIBLE);
                }
            }

            // The synopsis heading is hidden whenever the song has no description.
            if (!TextUtils.isEmpty(song.getDesc())) {
                synopsis.setVisibility(View.VISIBLE);
                synopsisTv.setText(song.getDesc());
            } else {
                synopsis.setVisibility(View.GONE);
            }
            initCollectionBtn(song);
            initDownloadBtn(song);
        }
    }

    /**
     * 初始化收藏按钮
     */
    private void initCollectionBtn(Song song) {

        // When isfavorite() is false, the song cannot be collected and the button stays dimmed.
        // Otherwise fav_status picks the state: 0 means not collected and 1 means collected.
        if (!song.isfavorite()) {
            collectionTv.setText("收藏");
            collectionTv.setTextColor(getResources().getColor(R.color.white_30));
            collectionIv.setImageResource(R.mipmap.btn_player_like_press);
        } else {
            collectionTv.setTextColor(Utils.ColorState(this, R.color.white_30, R.color.white_80));
            if (song.fav_status == 0) {
                collectionTv.setText("收藏");
                collectionIv.setImageResource(R.drawable.selector_category_like_btn);
            } else if (1 == song.fav_status) {
                collectionTv.setText("已收藏");
                collectionIv.setImageResource(R.mipmap.btn_player_like_already);
            } else {
                collectionIv.setImageResource(R.drawable.selector_category_like_btn);
                RequestHelper.requestCollectionsId(this, Playlist.getInstance().getSongs());
            }
        }
    }

    /**
     * 初始化下载按钮
     */
    private void initDownloadBtn(Song song) {
        // When isdown() is false, the song cannot be taken offline. Otherwise the local download
        // database decides between "already offline" and an active download button.
        if (!song.isdown()) {
            downloadTv.setText("离线");
            downloadTv.setTextColor(getResources().getColor(R.color.white_30));
            downloadIv.setImageResource(R.mipmap.btn_player_download_press);
        } else {
            //检查本地已下载的数据库中是否有此单曲
            if (musicDownloadDao.IsDownloadedSong(song.getId())) { //本地数据库中有
                downloadTv.setText("已离线");
            } else { //状态列表没有
                downloadTv.setText("离线");
                downloadTv.setTextColor(Utils.ColorState(this, R.color.white_30, R.color.white_80));
                downloadIv.setImageResource(R.drawable.selector_category_download_btn);
            }
        }
    }

    private void updateView() {
        updateHeaderLeft();
        Song song = Playlist.getInstance().getCurrent();
        if (song != null) {
            // The title is set from getTitle here, while initView uses getName.
            setTitle(song.getTitle());

            // Loads the cover with a placeholder. On success, the bitmap is stored and MSG_IMAGE
            // is posted, so the blur runs on the handler's thread rather than inside the loader
            // callback.
            ImageHelper.displayImage(musicBigIv, song.getPlayerCenterImage(), R.mipmap.pic_default_player_show, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    bitmap = loadedImage;
                    handler.sendEmptyMessage(MSG_IMAGE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // For collection playlists the caller receives result code 7 before the screen closes.
        if (Playlist.getInstance().playerType == Playlist.PlayerType.COLLECTION) {
            setResult(7);
        }
        // Clears the progress poll and the pending button re-enables before finishing.
        processFinish();
        super.onBackPressed();
    }

    @Override
    protected void onBackButtonPressed() {
        if (Playlist.getInstance().playerType == Playlist.PlayerType.COLLECTION) {
            setResult(7);
        }
        processFinish();
        super.onBackButtonPressed();
    }

    private void processFinish() {
        handler.removeMessages(MSG_PROGRESS);
        handler.removeMessages(MSG_DOWNLOAD);
        handler.removeMessages(MSG_FAVORITE);
    }

    /**
     * A new song is loading, so the views are refreshed and seeking stays off until a PlayEvent
     * arrives.
     */
    public void onEventMainThread(MediaChangeEvent event) {
        updateView();
        seekBar.setEnabled(false);
    }

    public void onEventMainThread(PlayEvent event) {
        // Removing before sending keeps exactly one poll in the queue. Each MSG_PROGRESS
        // reschedules itself, so a second queued copy would double the update rate.
        handler.removeMessages(MSG_PROGRESS);
        handler.sendEmptyMessage(MSG_PROGRESS);
        enterPlayState();
        seekBar.setEnabled(true);
    }

    public void onEventMainThread(PlayPrePareEvent event) {
        seekBar.setEnabled(false);
    }

    public void onEventMainThread(PauseEvent event) {
        enterPauseState();
    }

    /**
     * The end of a track is shown the same way as a pause.
     */
    public void onEventMainThread(PlayFinishEvent event) {
        enterPauseState();

    }

    /**
     * Only the progress poll stops. The record animation and the play button keep their current
     * state.
     */
    public void onEventMainThread(PlayErrorEvent event) {
        handler.removeMessages(MSG_PROGRESS);
    }

    public void onEventMainThread(SeekingEvent event) {
        showLoading();
        seekBar.setEnabled(false);
    }

    public void onEventMainThread(SeekCompleteEvent event) {
        hideLoading();
        seekBar.setEnabled(true);
        handler.removeMessages(MSG_PROGRESS);
        // Polling resumes 500 ms after the seek completes, not at once.
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 500);
    }

    /**
     * Collection results set fav_status from the server outcome and redraw the button. In a
     * collection playlist, an add also posts AddSongToCollectionsEvent so the collection list can
     * include the song.
     */
    public void onEventMainThread(CollectionsAddSuccessEvent event) {
        ActionBarToast.makeText("收藏成功").show(R.id.toastLayout);
        Playlist.getInstance().getCurrent().fav_status = 1;
        initCollectionBtn(Playlist.getInstance().getCurrent());

        if (Playlist.getInstance().playerType == Playlist.PlayerType.COLLECTION) {
            EventBus.getDefault().post(new AddSongToCollectionsEvent(Playlist.getInstance().getCurrent()));
        }
    }

    public void onEventMainThread(CollectionsAddFailureEvent event) {
        ActionBarToast.makeText("收藏失败").show(R.id.toastLayout);
        // A failed add returns the song to the not-collected state.
        Playlist.getInstance().getCurrent().fav_status = 0;
        initCollectionBtn(Playlist.getInstance().getCurrent());
    }

    public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
        Playlist.getInstance().getCurrent().fav_status = 0;
        initCollectionBtn(Playlist.getInstance().getCurrent());
        ActionBarToast.makeText("取消喜欢这个节目").show(R.id.toastLayout);
        // In a collection playlist, removing the song is also announced so the collection list can
        // drop it.
        if (Playlist.getInstance().playerType == Playlist.PlayerType.COLLECTION) {
            EventBus.getDefault().post(new RemoveSongToCollectionsEvent(Playlist.getInstance().getCurrent()));
        }
    }

    public void onEventMainThread(CollectionsDeleteFailureEvent event) {
        // A failed removal returns the song to the collected state.
        Playlist.getInstance().getCurrent().fav_status = 1;
        initCollectionBtn(Playlist.getInstance().getCurrent());
        ActionBarToast.makeText("取消失败").show(R.id.toastLayout);
    }

    public void onEventMainThread(CollectionsIdsRequestSuccessEvent event) {
        // After the collection ids are fetched, the button is redrawn from the song's current
        // fav_status.
        initCollectionBtn(Playlist.getInstance().getCurrent());
    }

    public void onEventMainThread(CollectionsIdsRequestFailureEvent event) {
        // -1 marks the state as unknown, so a later click on the button shows the network error
        // toast.
        Playlist.getInstance().getCurrent().fav_status = -1;
    }

    private void enterPlayState() {
        // A paused animator still reports isRunning, so it is resumed instead of restarted. pause
        // and resume exist only from API 19, so on older versions the record keeps spinning
        // through pauses.
        if (operatingAnim.isRunning()) {
            if (Build.VERSION.SDK_INT >= 19) {
                operatingAnim.resume();
            }
        } else {
            operatingAnim.start();
        }
        playView.setImageResource(R.drawable.selector_btn_pause_category_player);
    }

    private void enterPauseState() {
        if (Build.VERSION.SDK_INT >= 19) {
            operatingAnim.pause();
        }
        playView.setImageResource(R.drawable.selector_btn_play_category_player);
    }

    /**
     * Holds the activity through a WeakReference, so queued delayed messages do not hold the
     * activity strongly.
     */
    static class MyHandler extends Handler {
        WeakReference<CategoryMusicPlayerActivity> mActivityReference;

        MyHandler(CategoryMusicPlayerActivity activity) {
            mActivityReference = new WeakReference<CategoryMusicPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // Refreshes the time labels and the bar, then queues the next refresh 200 ms
                    // later. This loop runs until MSG_PROGRESS is removed.
                    mActivityReference.get().updateProgress();
                    // Set next update
                    mActivityReference.get().handler.sendEmptyMessageDelayed(MSG_PROGRESS, 200);

                    break;
                case MSG_IMAGE:
                    if (mActivityReference.get().bitmap != null) {
                        FastBlur.blur(mActivityReference.get(), mActivityReference.get().bitmap, mActivityReference.get().bg_image);
                    }
                    break;
                case MSG_FAVORITE:

                    // Ends the 3.5 s lockout started by a click on the like button, whatever the
                    // request result.
                    mActivityReference.get().collectionLayout.setEnabled(true);
                    break;
                case MSG_DOWNLOAD:
                    mActivityReference.get().downloadLayout.setEnabled(true);
                    break;

                //分享成功
                case 100:
                    ActionBarToast.makeText("分享成功").show(R.id.toastLayout);
                    mActivityReference.get().handler.removeMessages(100);
                    break;
                //分享失败
                case 101:
                    ActionBarToast.makeText("分享失败").show(R.id.toastLayout);
                    mActivityReference.get().handler.removeMessages(101);
                    break;
                //取消分享
                case 102:
                    ActionBarToast.makeText("取消分享").show(R.id.toastLayout);
                    mActivityReference.get().handler.removeMessages(102);
                    break;
                case MSG_SHOW_VIEW_BG:
                    // Shows the dimmed background behind the share popup. The popup's dismiss
                    // listener hides it again.
                    mActivityReference.get().popuBgView.setVisibility(View.VISIBLE);
                    ViewAnimation.setShowAnimation(mActivityReference.get().popuBgView);
                    break;
            }
        }
    }

    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Seeking is enabled only if the service is paused on the current song's URL, which is
            // the only case where its position belongs to this song.
            player = (PlayService.MediaBinder) service;
            if (player.isPause() && player.getPlayingUrl().equals(Playlist.getInstance().getCurrent()
                    .getUrl())) {
                seekBar.setEnabled(true);
            } else {
                seekBar.setEnabled(false);
            }
            if (shouldAutoPlay()) {
                player.play();
            }
            // Starts the progress poll as soon as the binder is available, whether or not playback
            // was started.
            handler.removeMessages(MSG_PROGRESS);
            handler.sendEmptyMessage(MSG_PROGRESS);
        }
    };

    private boolean shouldAutoPlay() {
        Song song = Playlist.getInstance().getCurrent();

        //播放状态和地址有改变
        return !player.isPause() || !player.getPlayingUrl().equals(song.getUrl());
    }

    private void updateProgress() {
        int value = player.getCurrentPosition();
        int max = player.getDuration();

        // Percentage of the track played. For example, 90000 of 180000 ms gives 50. When the
        // position equals the duration the value is forced to 100, so float rounding cannot leave
        // the bar at 99.
        int progress = (int) (1.0f * value / max * 100);
        if (value == max) {
            progress = 100;
        }
        currentTimeTv.setText(formatter.format(value));
        durationTv.setText(formatter.format(max));
        seekBar.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //上一首
            case R.id.mediaPreviousIv:
                player.playPre();
                break;
            //播放暂停
            case R.id.mediaPlayIv:
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.play();
                }
                break;

            //下一首
            case R.id.mediaNextIv:
                player.playNext();
                break;
            //播放模式设置
            case R.id.playModeLayout:
                // Cycles the mode through 0, 1, 2 and back to 0. The service is told the new mode,
                // and the button is redrawn from Playlist's mode.
                int value = (Playlist.getInstance().getMode().value + 1) % 3;
                Playlist.Mode mode = Playlist.Mode.valueOf(value);
                if (mode == Playlist.Mode.RANDOM) {
                    Statistics.event(this, "play_random_mode", null);

                }
                player.setPlayMode(mode);
                updateModeButton();
                break;

            //收藏按钮
            case R.id.collectionLayout:
                // Disables the button for 3.5 s to block repeated requests. MSG_FAVORITE
                // re-enables it whether or not a response arrives.
                handler.sendEmptyMessageDelayed(MSG_FAVORITE, 3500);
                collectionLayout.setEnabled(false);
                Song song = Playlist.getInstance().getCurrent();
                if (song.isfavorite()) {

                    if (song.fav_status == 0) {//没有收藏
                        RequestHelper.addCollection(this, song);
                        Statistics.songCollectionEvent(context, song);
                    } else if (1 == song.fav_status) {
                        RequestHelper.deleteCollection(this, song);

                    } else {
                        // A status other than 0 or 1 means the lookup failed, so no request is
                        // sent.
                        ActionBarToast.makeText("网络错误!").show(R.id.toastLayout);
                    }
                } else {
                    ActionBarToast.makeText("Sorry!" + Playlist.getInstance().getCurrent().getTitle() + "不可以收藏").show(R.id.toastLayout);
                }

                break;

            //离线
            case R.id.downloadLayout:

                handler.sendEmptyMessageDelayed(MSG_DOWNLOAD, 3500);
                downloadLayout.setEnabled(false);
                song = Playlist.getInstance().getCurrent();
                if (song.isdown()) {
                    //检查本地数据库中是否有此单曲
                    if (musicDownloadDao.IsDownloadingSong(song.getId()) || musicDownloadDao.IsWaitingSong(song.getId()) || musicDownloadDao.IsNetworkErrorSong(song.getId())) {
                        ActionBarToastHelper.showToastDownloading(song.getTitle());
                    } else if (musicDownloadDao.IsDownloadedSong(song.getId())) {
                        ActionBarToastHelper.showToastDownloaded(song.getTitle());
                    } else {
                        // A row is inserted only if the song has none. An existing row in any
                        // other state goes straight to the service again. The intent carries no
                        // song, so the service is expected to find it through the database.
                        if (!musicDownloadDao.isExist(song.getId())) {
                            Statistics.songDownloadEvent(context, song);

                            //加入数据库
                            musicDownloadDao.insert(song);
                        }
                        ActionBarToastHelper.showToastDownload("正在离线" + song.getTitle());
                        downloadTv.setText("已离线");

                        //添加进服务
                        Intent intent = new Intent(this, DownloadService.class);
                        intent.setAction("action_download_add");
                        startService(intent);
                    }
                } else {
                    ActionBarToast.makeText("Sorry!" + Playlist.getInstance().getCurrent().getTitle() + "不可以离线").show(R.id.toastLayout);
                }
                break;

            //分享
            case R.id.shareLayout:
                // The popup receives this handler, which matches the share result codes handled in
                // MyHandler.
                SharePopupWindow sharePopupWindow = new SharePopupWindow(this, R.id.toastLayout, Playlist.getInstance().getCurrent(), handler, "点播播放器");
                sharePopupWindow.showAtLocation((View) findViewById(R.id.aty_category_player), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The dim background appears 200 ms after the popup opens, through
                // MSG_SHOW_VIEW_BG.
                handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 200);
                sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ViewAnimation.setHideAnimation(popuBgView);
                    }
                });
                break;
            //播放列表
            case R.id.songListLayout:
                Intent intent = new Intent(CategoryMusicPlayerActivity.this, PlayListActivity.class);
                // The playlist screen is opened for a result, and onActivityResult plays the index
                // it returns.
                startActivityForResult(intent, RESULT_INDEX);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;
        }
    }
}
