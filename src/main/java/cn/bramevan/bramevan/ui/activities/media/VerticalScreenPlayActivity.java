/*
 * Plays a list of videos in a screen that switches between a portrait layout with a scrolling
 * strip, a landscape layout with a side list, and a locked full-screen mode. onCreate builds the
 * list either from one passed model plus an album request or from a passed list. playMusic then
 * moves the single VideoPlayView into the container for the current mode, picks a local or
 * quality-tiered URL, and publishes list and index to the PersistentPlayVideoListWrapper
 * singleton. Player observer callbacks, a self-repeating handler message and the flags fullTag,
 * isScreenTag and fFullTag keep both control sets, both adapters and the auto-lock countdown in
 * step.
 */
package cn.bramevan.bramevan.ui.activities.media;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.VerticalScreenVideosAdapter;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.postjsonconstant.VideoAlbumInfo;
import cn.bramevan.bramevan.mediapalyer.media.PersistentPlayVideoListWrapper;
import cn.bramevan.bramevan.mediapalyer.media.PlayerStateVoidEventDispatcher;
import cn.bramevan.bramevan.mediapalyer.media.VideoPlayView;
import cn.bramevan.bramevan.mediapalyer.player.enums.UBPlayerError;
import cn.bramevan.bramevan.mediapalyer.player.impl.AbstractPlayerStateObserver;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AudioHelper;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.DownloadSuccessEvent;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.LongPressView;
import cn.bramevan.bramevan.ui.view.action.ActionBarToastHelper;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.DownloadVideoDialog;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.OptionBarClick;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.zhy.android.percent.support.PercentFrameLayout;
import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import git.dzc.downloadmanagerlib.download.DownloadEntityHelper;
import git.dzc.downloadmanagerlib.download.DownloadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.kymjs.kjframe.utils.CipherUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VerticalScreenPlayActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, VerticalScreenVideosAdapter.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    CustomTextView currentTime;
    CustomTextView durationTv;
    private SeekBar seekBar;
    private ImageView mediaPlayIv;
    private ImageView mediaPreIv;
    private ImageView mediaNextIv;
    private ImageView collectionIv;
    private ImageView showHorSreenIV;
    private ImageView downloadIv;
    private ImageView voiceIv;
    private ImageView collectionLandIv;
    private ImageView downloadLandIv;
    private ImageView voiceIvLand;
    private ImageView backIv;
    private ImageView mediaPlayIvLand;
    private LongPressView longPressUnlok;
    private ImageView horVideoLock;
    CustomTextView currentTimeLand;
    CustomTextView durationTvLand;
    private SeekBar seekBarLand;
    private FrameLayout videoLayout;
    private PercentLinearLayout verLayoutOut;
    private LinearLayout qualityLayout;
    private CustomTextView titleName;
    private CustomTextView videoQuality;
    private LinearLayout horVideoWidth;
    private RelativeLayout horVideoHeight;
    private RadioButton btnLarge, btnMiddle, btnSmall;
    /**
     * Screen size in portrait terms: onCreate swaps the two values when started in landscape, so
     * height is the long side and every layout ratio below scales from it. horWidth only serves as
     * the swap temporary.
     */
    private int width, height, horWidth;
    private FrameLayout horVideoLayout;
    private PercentFrameLayout horLayoutOut;
    private FrameLayout clickLayout;
    private PersistentPlayVideoListWrapper voidWrapper;
    /**
     * Formats millisecond positions as minutes and seconds. onCreate sets it to UTC so no local
     * offset is added, e.g. 125000 ms shows as 02:05. With no hour field, 3725000 ms also shows as
     * 02:05.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
    private List<AudioModel> list = new ArrayList<>();// 获取歌曲列表
    /**
     * Set only by this screen's favorite click, so the collection events below change the icons
     * once per click and ignore events that arrive without one.
     */
    private boolean isLove = false;
    private AudioManager audioManager = null;// 声音管理器
    /**
     * Mirrors the mute this screen puts on the system music stream; onDestroy and the volume-up
     * key rely on it to lift that mute again.
     */
    private Boolean voicePatterns = true;//false静音，true有声
    VerticalScreenVideosAdapter videosRecycleViewAdapter;
    private RecyclerView videosRecycleView, horLv;
    /**
     * Index into list of the item to play; -1 means nothing matched, and then playMusic plays item
     * 0 while still storing -1 in the wrapper.
     */
    int selectPos = -1;
    /**
     * Intent extra: the value "home" selects the single-model path in onCreate, and any other
     * value is compared against the ids of the passed list.
     */
    String pageName = "";
    String path;
    VideoPlayView videoPlayView;
    /**
     * When true, playMusic plays homeModel alone as a one-item list instead of reading list and
     * selectPos.
     */
    Boolean isFirstPlay = false;
    /**
     * Guards addList so the home model is appended at most once, whether from onCreate or from the
     * album request callbacks.
     */
    Boolean isAdd = false;
    /**
     * True while the landscape layout is showing; it selects horLv over the portrait strip and
     * horVideoLayout over videoLayout.
     */
    private Boolean isScreenTag = false;
    /**
     * True except in locked full screen; when false the video sits in fullVideoLayout and the back
     * key is consumed with no effect.
     */
    private Boolean fullTag = true;
    private RelativeLayout fullLayout;
    private FrameLayout fullVideoLayout;
    private Boolean isDown = false;
    /**
     * Whether the long-press unlock hint is showing; showUnlock toggles on it and MSG_LOCKSTOP
     * clears it.
     */
    private Boolean isShowLock = false;
    /**
     * Allows the five-second auto-lock countdown to be re-posted; fullScreen clears it and the
     * back paths set it again.
     */
    private Boolean fFullTag = true;
    private AudioModel homeModel;
    private long current;
    private long duration_t;
    private AudioModel video;
    /**
     * Playback position saved before a quality switch, so the new stream can seek back to the same
     * point.
     */
    private long changeCurrentPosition = 0;
    /**
     * Quality code handed to DownloadManager: 0, 1 and 2 match the codes of getPlayUrl, and -1 is
     * used when the model has none of the three tiered URLs.
     */
    private int downQuality = 0;
    /**
     * Tracks whether the download quality dialog is open, so rotations and fullScreen dismiss it.
     */
    private Boolean isDialogShow = false;
    private DownloadVideoDialog dialog;
    VerticalScreenVideosAdapter horAdapter;
    DownloadEntityHelper<AudioModel> downloadEntityHelper = new DownloadEntityHelper<AudioModel>(AudioModel.class);
    /**
     * Handler message codes; 8 and 13 are handled as bare numbers, and 1 and 16 are also written
     * as numbers in places.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_DOWNLOAD = 2;
    private static final int MSG_CHANGE = 7;
    private LinearLayoutManager mLayoutManager;
    private static final int MSG_FULLSTOP = 9;
    private static final int MSG_LOCKSTOP = 10;
    private static final int MSG_CURRENTINDEX = 16;


    /**
     * Serialises UI work on the main thread: progress polling, re-enabling controls, the download
     * quality choice, the auto-lock countdown, the unlock hint, the quality label and scrolling
     * the visible list to the current item.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    updateProgress();
                    // Re-posts itself every 200 ms, so polling runs until a pause, stop, error,
                    // list completion or seek-bar drag removes pending MSG_PROGRESS messages.
                    handler.sendEmptyMessageDelayed(1, 200);
                    break;
                case MSG_DOWNLOAD:
                    downloadIv.setEnabled(true);
                    downloadIv.setImageResource(R.drawable.selector_video_down);
                    downloadLandIv.setEnabled(false);
                    downloadLandIv.setImageResource(R.drawable.selector_video_down);
                    break;
                case MSG_CHANGE:
                    mediaNextIv.setEnabled(true);
                    mediaPreIv.setEnabled(true);
                    break;
                case 8:
                    // Handles the quality choice for the download dialog that was given this
                    // handler: the chosen code arrives in the "checkTag" extra, the dialog flag is
                    // cleared and the download starts before the dialog closes.
                    isDialogShow = false;
                    downQuality = msg.getData().getInt("checkTag");
                    addDwonload();
                    dialog.dismiss();
                    break;
                case MSG_FULLSTOP:
                    // Removing first keeps a single pending countdown, so each sender restarts the
                    // five seconds instead of stacking timers.
                    handler.removeCallbacks(countRunnable);
                    if (fFullTag) {
                        handler.postDelayed(countRunnable, 5000);
                    }
                    break;
                case MSG_LOCKSTOP:
                    // Cancels a pending hide so the hint state is reset without lockRunnable
                    // firing later.
                    handler.removeCallbacks(lockRunnable);
                    isShowLock = false;
                    break;
                case 13:
                    // Maps the view's quality code to its label: 1 gives "流畅", 0 gives "标清" and
                    // any other value "高清", the same codes onCheckedChanged sets.
                    if (videoPlayView.getQuality() == 1) {
                        videoQuality.setText("流畅");
                    } else if (videoPlayView.getQuality() == 0) {
                        videoQuality.setText("标清");
                    } else {
                        videoQuality.setText("高清");
                    }
                    break;
                case 16:
                    // Scrolls whichever list is visible to the wrapper's current index.
                    if (isScreenTag) {
                        horLv.smoothScrollToPosition(PersistentPlayVideoListWrapper.getInstance().getIndex());
                    } else {
                        videosRecycleView.smoothScrollToPosition(PersistentPlayVideoListWrapper.getInstance().getIndex());
                    }
                    break;
            }
        }

    };
    private List<AudioModel> songs = new ArrayList<AudioModel>();


    //刷新
    private void updateProgress() {
        // Reads position and duration in milliseconds from the view; if the view is null, the last
        // stored values are shown again.
        if (videoPlayView != null) {
            current = videoPlayView.getCurrentPositions();
            duration_t = videoPlayView.getDurations();
        }
        // Percentage for both seek bars, e.g. a position of 30000 in 120000 ms gives 25.
        int progress = (int) (current * 1f / duration_t * 100);
        // While the formatted position reads 00:00, as in the first second of playback, the
        // duration label shows 00:00 too.
        if (formatter.format(current).equals("00:00")) {
            durationTv.setText("00:00");
            durationTvLand.setText("00:00");
        } else {
            durationTv.setText(formatter.format(duration_t));
            durationTvLand.setText(formatter.format(duration_t));
        }
        currentTime.setText(formatter.format(current));
        currentTimeLand.setText(formatter.format(current));
        seekBar.setProgress(progress);
        seekBarLand.setProgress(progress);
    }


    // 服务（控制）回调接口，服务（控制）中执行该接口中的方法更新UI
    private AbstractPlayerStateObserver playerStateObserver = new AbstractPlayerStateObserver() {

        // Receives player events from PlayerStateVoidEventDispatcher; playMusic registers this
        // observer and onDestroy removes it. The "play" and "pause" tags set here are the state
        // that the play buttons, the previous button and item clicks read.
        @Override
        public void onPlayStart(AudioModel audio) {
            // Refreshes title, selection and icons before polling starts, so the time labels start
            // from 00:00.
            intdata(audio);
            //开启进度条
            seekBar.setEnabled(true);
            seekBarLand.setEnabled(true);
            handler.sendEmptyMessage(MSG_PROGRESS);
            mediaPlayIv.setTag("play");
            mediaPlayIv.setImageResource(R.drawable.selector_btn_pause_category_player);
            mediaPlayIvLand.setTag("play");
            mediaPlayIvLand.setImageResource(R.drawable.selector_btn_pause_category_player_land);
            Trace.i("-------------+++" + "onPlayStart");
        }

        @Override
        public void onPlayPause(AudioModel audio) {
            super.onPlayPause(audio);
            Trace.i("-------------+++", "-----onPlayPause-------------------------");
            // Stops polling so the labels freeze at the paused position.
            handler.removeMessages(MSG_PROGRESS);
            mediaPlayIv.setTag("pause");
            mediaPlayIv.setImageResource(R.drawable.selector_btn_play_category_player);
            mediaPlayIvLand.setTag("pause");
            mediaPlayIvLand.setImageResource(R.drawable.selector_video_land_play);
        }

        @Override
        public void onPlayStop(AudioModel audio) {
            super.onPlayStop(audio);
            Trace.i("-------------+++", "-----onPlayStop-------------------------");
            handler.removeMessages(MSG_PROGRESS);
            //进度条不可拖动
            seekBar.setEnabled(false);
            seekBarLand.setEnabled(false);
            mediaPlayIv.setTag("pause");
            mediaPlayIv.setImageResource(R.drawable.selector_btn_play_category_player);
            mediaPlayIvLand.setTag("pause");
            mediaPlayIvLand.setImageResource(R.drawable.selector_video_land_play);
        }

        @Override
        public void onPlayError(UBPlayerError error, AudioModel audio) {
            super.onPlayError(error, audio);
            //歌曲进度条不可拖动
            seekBar.setEnabled(false);
            seekBarLand.setEnabled(false);
            //停止进度条的update
            handler.removeMessages(MSG_PROGRESS);
            UBToast.show("播放出错了！");
        }

        @Override
        public void onListPlayComplete(AudioModel audio) {
            super.onListPlayComplete(audio);
            Trace.i("-------------+++", "-----onListPlayComplete-------------------------");
            // Detaches the finished video from whichever container holds it in the current mode,
            // before the labels and seek bars are reset.
            if (fullTag) {
                if (isScreenTag) {
                    horVideoLayout.removeAllViews();
                } else {
                    videoLayout.removeAllViews();
                }
            } else {
                fullVideoLayout.removeAllViews();
            }
            intdata(audio);
            handler.removeMessages(MSG_PROGRESS);
            seekBar.setProgress(0);
            seekBarLand.setProgress(0);
        }


        @Override
        public void onPlayPreparing(AudioModel audio) {
            super.onPlayPreparing(audio);
            Trace.i("-------------+++", "-----onPlayPreparing-------------------------");
            // Moves the view into the container for the current mode: locked full screen,
            // landscape or portrait. It is removed from any parent first, since a view can only be
            // added to one parent.
            if (videoPlayView != null) {
                if (videoPlayView.getParent() != null) {
                    ((ViewGroup) videoPlayView.getParent()).removeAllViews();
                }
                if (fullTag) {
                    if (isScreenTag) {
                        horVideoLayout.removeAllViews();
                        horVideoLayout.addView(videoPlayView);
                    } else {
                        videoLayout.removeAllViews();
                        videoLayout.addView(videoPlayView);
                    }
                } else {
                    fullVideoLayout.removeAllViews();
                    fullVideoLayout.addView(videoPlayView);
                }
                // The label uses the view's current quality code so it names the stream being
                // prepared.
                showVideoQuality(audio, videoPlayView.getQuality());
            }

        }

        @Override
        public void onPlayAudioChanged(AudioModel oldAudio, AudioModel newAudio) {
            super.onPlayAudioChanged(oldAudio, newAudio);
            // Later items come from the list, so playMusic must not take the single-home-model
            // path again.
            isFirstPlay = false;
            // Refreshes from the video list's current item.
            intdata(PersistentPlayVideoListWrapper.getInstance().getAudioModel());
            Trace.i("-------------+++", "-----onPlayAudioChanged-------------------------" + videoPlayView.getQuality());

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vertical_screen_play);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Registered here and unregistered in onDestroy; the onEventMainThread methods receive the
        // collection and download events.
        EventBus.getDefault().register(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        pageName = getIntent().getStringExtra("pageName");
        WindowManager wm = this.getWindowManager();
        // Display size as currently oriented; the swap below converts it to portrait terms.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        horWidth = width;
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
            width = height;
            height = horWidth;
        }
        initView();
        // Home path: starts the album request, plays the home model at once as a single item, and,
        // since isAdd is still false, also appends it to list through addList so both adapters
        // show it. When the album request succeeds, list is replaced and playback restarts on the
        // matching item.
        if (pageName.equals("home")) {
            homeModel = (AudioModel) getIntent().getSerializableExtra("HomeModel");
            if (homeModel != null) {
                getAlbumVideoList("" + homeModel.getId());
                isFirstPlay = true;
                playMusic(0);
                updateCDBtn(homeModel);
                if (!isAdd) {
                    addList();
                    isAdd = true;

                }
            }

        } else {
            // Other path: a whole list is passed in and pageName holds the id of the item to
            // select; selectPos stays -1 if no id matches.
            list = (List<AudioModel>) getIntent().getSerializableExtra("HomeModel");
            isFirstPlay = false;
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String id = list.get(i).getId() + "";
                    if (pageName.equals(id)) {
                        selectPos = i;
                        break;
                    }
                }
                playMusic(0);
                // Math.max makes the icon update use item 0 when no id matched.
                updateCDBtn(list.get(Math.max(selectPos, 0)));
                videosRecycleViewAdapter.setDatas(list);
                videosRecycleViewAdapter.setSelectPosition(selectPos);
                horAdapter.setDatas(list);
                horAdapter.setSelectPosition(selectPos);
                // Lists only scroll when the selected item is the third or later.
                if (selectPos >= 2) {
                    videosRecycleView.smoothScrollToPosition(selectPos);
                    horLv.smoothScrollToPosition(selectPos);
                }
                videosRecycleViewAdapter.notifyDataSetChanged();
                horAdapter.notifyDataSetChanged();
            }

        }
        // Handles a start in landscape, since onConfigurationChanged is not called for the initial
        // orientation.
        isScreenChange();

    }

    private void initView() {
        showBackButton();
        // Created once here and moved between the portrait, landscape and full-screen containers;
        // playMusic recreates it after completion has cleared the field.
        videoPlayView = new VideoPlayView(this);
        verLayoutOut = (PercentLinearLayout) findViewById(R.id.ver_layout);
        videoLayout = (FrameLayout) findViewById(R.id.vertical_video_layout);
        LinearLayout.LayoutParams paraW = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
        // Portrait video height is 424/1280 of the long side, e.g. 636 px on a screen 1920 px
        // tall.
        paraW.height = height * 424 / 1280;
        videoLayout.setLayoutParams(paraW);
        videosRecycleView = (RecyclerView) findViewById(R.id.hor_video_recycle);
        currentTime = (CustomTextView) findViewById(R.id.video_current_time);
        durationTv = (CustomTextView) findViewById(R.id.video_count_time);
        seekBar = (SeekBar) findViewById(R.id.seek_bar_play);
        mediaPreIv = (ImageView) findViewById(R.id.video_last);
        mediaPlayIv = (ImageView) findViewById(R.id.video_play);
        mediaNextIv = (ImageView) findViewById(R.id.video_next);
        downloadIv = (ImageView) findViewById(R.id.video_down_play);
        collectionIv = (ImageView) findViewById(R.id.video_like_play);
        voiceIv = (ImageView) findViewById(R.id.video_voice);
        showHorSreenIV = (ImageView) findViewById(R.id.screen_ms);

        // Two adapters over the same list: true for the portrait strip, false for the landscape
        // side list. Each is given the selected position separately.
        videosRecycleViewAdapter = new VerticalScreenVideosAdapter(this, list, true, width, height);
        videosRecycleView.setAdapter(videosRecycleViewAdapter);
        videosRecycleViewAdapter.setOnItemClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        mediaPreIv.setOnClickListener(this);
        mediaPlayIv.setOnClickListener(this);
        mediaNextIv.setOnClickListener(this);
        collectionIv.setOnClickListener(this);
        voiceIv.setOnClickListener(this);
        downloadIv.setOnClickListener(this);
        showHorSreenIV.setOnClickListener(this);
        horVideoLayout = (FrameLayout) findViewById(R.id.hor_video_layout);
        horLayoutOut = (PercentFrameLayout) findViewById(R.id.hor_layout);
        collectionLandIv = (ImageView) findViewById(R.id.video_like_play_land);
        downloadLandIv = (ImageView) findViewById(R.id.video_down_play_land);
        currentTimeLand = (CustomTextView) findViewById(R.id.video_current_time_land);
        durationTvLand = (CustomTextView) findViewById(R.id.video_count_time_land);
        voiceIvLand = (ImageView) findViewById(R.id.video_voice_land);
        mediaPlayIvLand = (ImageView) findViewById(R.id.video_land_play);
        seekBarLand = (SeekBar) findViewById(R.id.seek_bar_play_land);
        backIv = (ImageView) findViewById(R.id.play_back);
        horVideoLock = (ImageView) findViewById(R.id.video_lock);
        horVideoWidth = (LinearLayout) findViewById(R.id.hor_width_layout);
        horVideoHeight = (RelativeLayout) findViewById(R.id.video_height_layout);
        horAdapter = new VerticalScreenVideosAdapter(this, list, false, width, height);
        horAdapter.setOnItemClickListener(this);
        horLv = (RecyclerView) findViewById(R.id.hor_recyclerView);
        // 设置固定大小
        horLv.setHasFixedSize(true);
        // The landscape side list scrolls vertically.
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        horLv.setLayoutManager(mLayoutManager);
        horLv.setAdapter(horAdapter);
        titleName = (CustomTextView) findViewById(R.id.video_title_name);
        videoQuality = (CustomTextView) findViewById(R.id.video_quality_land);
        qualityLayout = (LinearLayout) findViewById(R.id.videp_quality_layout);
        RadioGroup radioderGroup = (RadioGroup) findViewById(R.id.video_quality_radiogroup);
        radioderGroup.setOnCheckedChangeListener(this);
        btnLarge = (RadioButton) findViewById(R.id.btn_large);
        btnMiddle = (RadioButton) findViewById(R.id.btn_middle);
        btnSmall = (RadioButton) findViewById(R.id.btn_small);

        collectionLandIv.setOnClickListener(this);
        downloadLandIv.setOnClickListener(this);
        voiceIvLand.setOnClickListener(this);
        mediaPlayIvLand.setOnClickListener(this);
        seekBarLand.setOnSeekBarChangeListener(this);
        backIv.setOnClickListener(this);
        horVideoLock.setOnClickListener(this);
        videoQuality.setOnClickListener(this);
        qualityLayout.setOnClickListener(this);
        fullVideoLayout = (FrameLayout) findViewById(R.id.full_screen_video_layout);
        fullLayout = (RelativeLayout) findViewById(R.id.full_screen_layout);
        longPressUnlok = (LongPressView) findViewById(R.id.full_locked);
        clickLayout = (FrameLayout) findViewById(R.id.click);
        clickLayout.setOnClickListener(this);

        // A long press leaves locked full screen: the video returns to the landscape container,
        // orientation follows the sensor again, fullTag is restored, the hint state is reset,
        // keep-screen-on is cleared and the list scrolls to the current item.
        longPressUnlok.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (videoPlayView != null) {
                    horLayoutOut.setVisibility(View.VISIBLE);
                    fullLayout.setVisibility(View.GONE);
                    fullVideoLayout.removeAllViews();
                    horVideoLayout.addView(videoPlayView);
                    fullLayout.setClickable(false);
                    fullVideoLayout.setClickable(false);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    fullTag = true;
                    handler.sendEmptyMessage(MSG_LOCKSTOP);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    handler.sendEmptyMessage(MSG_CURRENTINDEX);
                }
                return false;
            }
        });
    }

    /**
     * @Description:获取视频的播放列表
     */
    private void getAlbumVideoList(String video_id) {
        // The loading view stays up until one of the callbacks hides it.
        showLoading();
        AccoutServer server = new AccoutServer();
        IHttpBusinessPhpDataCallback<VideoAlbumInfo> callBack = new IHttpBusinessPhpDataCallback<VideoAlbumInfo>() {

            @Override
            public void onSuccess(int code, IHttpResponseBusinessData<VideoAlbumInfo> response) {
                VideoAlbumInfo videoInfo = response.businessData();

                // An err_code other than "0" is a business error: its message is shown and, if not
                // done yet, the home model alone becomes the list.
                if (!"0".equals(videoInfo.getErr_code())) {
                    UBToast.show(videoInfo.getMessage());
                    if (!isAdd) {
                        addList();
                        isAdd = true;
                    }

                } else {
                    List<AudioModel> albumList = videoInfo.getData().getList();
                    if (albumList != null && albumList.size() > 0) {
                        // The album list replaces list entirely, and selectPos becomes the index
                        // whose id matches the requested video; if none matches, the earlier value
                        // is kept.
                        list = albumList;
                        for (int i = 0; i < list.size(); i++) {
                            String videoId = list.get(i).getId() + "";
                            if (video_id.equals(videoId)) {
                                selectPos = i;
                                break;
                            }
                        }
                        // Cleared so the following playMusic reads the album list instead of
                        // homeModel.
                        isFirstPlay = false;
                        videosRecycleViewAdapter.setDatas(list);
                        videosRecycleViewAdapter.setSelectPosition(selectPos);
                        horAdapter.setDatas(list);
                        horAdapter.setSelectPosition(selectPos);
                        videosRecycleViewAdapter.notifyDataSetChanged();
                        horAdapter.notifyDataSetChanged();
                        if (selectPos >= 2) {
                            videosRecycleView.smoothScrollToPosition(selectPos);
                            horLv.smoothScrollToPosition(selectPos);
                        }
                        playMusic(0);
                    } else {
                        if (!isAdd) {
                            addList();
                            isAdd = true;
                        }

                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                hideLoading();
                // Only code 0 shows the busy toast; other failure codes show nothing apart from
                // the fallback list.
                if (code == 0) {
                    UBToast.show("服务器拥挤，请稍后再试");

                }
                if (!isAdd) {
                    addList();
                    isAdd = true;
                }

            }
        };
        // The request name and video id are posted through AccoutServer, and the result arrives in
        // the callback above.
        GetPostJson getPostJson = new GetPostJson("get_album_video_list", video_id);
        server.newPhpPost(this, getPostJson.getJson(), callBack);
    }

    /**
     * Appends homeModel rather than replacing list. With list empty, as on the home path, the home
     * model becomes item 0 and is selected, played and pushed to both adapters.
     */
    private void addList() {
        list.add(homeModel);
        selectPos = 0;
        playMusic(0);
        videosRecycleViewAdapter.setDatas(list);
        videosRecycleViewAdapter.setSelectPosition(selectPos);
        videosRecycleViewAdapter.notifyDataSetChanged();
        horAdapter.setDatas(list);
        horAdapter.setSelectPosition(selectPos);
        horAdapter.notifyDataSetChanged();
    }


    /**
     * 播放进度条进度改变时
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (IMediaOpertion.operation != null && videoPlayView != null) {
            long duration = videoPlayView.getDurations() * 100L;
            long position = seekBar.getProgress() * duration / 100L;
        }
        Trace.i("-------------+++", "-----onProgressChanged-------------------------");
    }

    /**
     * 播放进度条开始滑动时
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // 如果该操作接口不为空
        if (IMediaOpertion.operation != null) {
            // 停止刷新进度条的进度
            handler.removeMessages(MSG_PROGRESS);
        }
        Trace.i("-------------+++", "-----onStartTrackingTouch-------------------------");
    }

    /**
     * 播放进度条停止滑动时
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 如果该操作接口不为空
        if (IMediaOpertion.operation != null) {
            // 获取当前播放歌曲的时长
            long duration = IMediaOpertion.operation.getDuration();
            // 计算进度条拖动位置的对应的歌曲时间
            long position = ((long) seekBar.getProgress() * duration / 100);
            // 调用控制（操作）中执行目标方法
            IMediaOpertion.operation.seekTo(position);
            // 通过handler更新进度条状态
            handler.sendEmptyMessage(MSG_PROGRESS);
        }

        // Seeks the view too, using its own duration. The long cast before multiplying keeps large
        // durations from overflowing int, e.g. progress 40 of 150000 ms seeks to 60000.
        if (videoPlayView != null) {
            long duration = videoPlayView.getDurations();
            // 计算进度条拖动位置的对应的歌曲时间
            long position = ((long) seekBar.getProgress() * duration / 100);
            videoPlayView.seekTo((int) position);
        }
        Trace.i("-------------+++", "-----onStopTrackingTouch-----");
    }

    /**
     * 点击
     */
    @Override
    public void onClick(View v) {
        // Portrait and landscape controls share a branch where both ids are listed. Item actions
        // here take the current item from the wrapper's index rather than from selectPos.
        switch (v.getId()) {
            case R.id.video_last:

                if (videoPlayView != null && list != null && list.size() > 0) {
                    // Nothing happens on the first item. The landscape play icon's tag decides
                    // whether to call pause() before stepping back; both icons always carry the
                    // same tag.
                    if (PersistentPlayVideoListWrapper.getInstance().getIndex() != 0) {
                        String tag = String.valueOf(mediaPlayIvLand.getTag());
                        if ("pause".equals(tag)) {
                            videoPlayView.pause();
                        }
                        videoPlayView.playPrevious();
                    }

                }

                break;
            case R.id.video_next:
                if (videoPlayView != null && list != null && list.size() > 0) {
                    // Index + 1 equal to the size means the last item is playing, so a toast is
                    // shown instead of playNext.
                    if (PersistentPlayVideoListWrapper.getInstance().getIndex() + 1 == list.size()) {
                        UBToast.show("当前播放已是最后一个视频了哦！");
                    } else {
                        videoPlayView.playNext();
                    }
                }
                break;
            case R.id.video_play:

                // A null tag restarts through playMusic with the view's quality; either tag value
                // otherwise calls pause() on the view.
                if (mediaPlayIv.getTag() == null || videoPlayView == null) {
                    playMusic(videoPlayView.getQuality());
                } else {
                    String tag = String.valueOf(mediaPlayIv.getTag());
                    if ("play".equals(tag)) {
                        videoPlayView.pause();
                    } else if ("pause".equals(tag)) {
                        videoPlayView.pause();
                    }
                }
                break;
            case R.id.video_like_play://收藏
            case R.id.video_like_play_land://收藏
                // Favorites need the network; without it the method returns at once. The value 19
                // is passed to OptionBarClick.favorite as it stands.
                if (!Utils.isNetworkAvailable(this)) {
                    UBToast.show("呜~网络失联中!");
                    return;
                } else {
                    isLove = true;
                    OptionBarClick.favorite(this, list.get(PersistentPlayVideoListWrapper.getInstance().getIndex()), 19);
                    break;
                }

            case R.id.video_voice:// 声音控制
            case R.id.video_voice_land:// 横屏声音控制
                // Mutes or unmutes the whole system music stream, not just this player, and swaps
                // both icons; onDestroy lifts a mute that is still on.
                if (voicePatterns) {
                    voicePatterns = false;
                    // 设置手机静音
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    voiceIv.setImageResource(R.drawable.video_player_voice_mute);
                    voiceIvLand.setImageResource(R.drawable.video_player_voice_mute);
                } else {
                    voicePatterns = true;
                    // 取消静音
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    voiceIv.setImageResource(R.drawable.selector_video_voice);
                    voiceIvLand.setImageResource(R.drawable.selector_video_voice);
                }
                break;

            case R.id.video_down_play:
            case R.id.video_down_play_land://下载
                // More than one tiered URL opens the quality dialog, handled later by message 8.
                // Otherwise the quality comes from the current label, e.g. "高清" gives 2, or is -1
                // with no tiered URL, and the download starts directly.
                AudioModel downModel = list.get(PersistentPlayVideoListWrapper.getInstance().getIndex());
                List<String> urlLists = getSelectUrl(downModel);
                if (urlLists.size() > 1) {
                    dialog = new DownloadVideoDialog(this, R.style.dialogStyle, handler, downModel);
                    dialog.show();
                    isDialogShow = true;
                } else {
                    if (urlLists.size() == 0) {
                        downQuality = -1;
                    } else if (videoQuality.getText().toString().equals("标清")) {
                        downQuality = 0;
                    } else if (videoQuality.getText().toString().equals("高清")) {
                        downQuality = 2;
                    } else if (videoQuality.getText().toString().equals("流畅")) {
                        downQuality = 1;
                    }
                    addDwonload();
                }
                break;
            case R.id.screen_ms:
                // Only requests landscape; the layout switch happens in onConfigurationChanged.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;

            case R.id.video_land_play:
                if (mediaPlayIvLand.getTag() == null || videoPlayView == null) {
                    playMusic(videoPlayView.getQuality());
                } else {
                    String tag = String.valueOf(mediaPlayIvLand.getTag());
                    if ("play".equals(tag)) {
                        videoPlayView.pause();
                    } else if ("pause".equals(tag)) {
                        videoPlayView.pause();
                    }
                }
                break;
            case R.id.play_back:
                // Re-allows the auto-lock countdown and returns to portrait.
                fFullTag = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                qualityLayout.setVisibility(View.GONE);
                break;
            case R.id.video_lock://锁屏
                // fullScreen runs before the queued message is handled, so when it clears fFullTag
                // the message only cancels the pending countdown.
                handler.sendEmptyMessage(MSG_FULLSTOP);
                fullScreen();
                break;
            case R.id.video_quality_land:// 视频画质
                AudioModel model = list.get(PersistentPlayVideoListWrapper.getInstance().getIndex());
                List<String> urlList = getSelectUrl(model);
                // The quality panel opens only when there is a real choice of more than one URL.
                if (urlList.size() > 1) {
                    showCheckBox(model);
                    qualityLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.videp_quality_layout:
                qualityLayout.setVisibility(View.GONE);
                break;
            case R.id.click:
                // Taps on the locked screen toggle the unlock hint.
                showUnlock();
                break;

        }
    }

    private void addDwonload() {
        // Downloads need external storage.
        if (!FileUtils.isExitsSdcard()) {
            UBToast.show("SD卡不可用!");
            return;
        }
        // Acts on the wrapper's current item, kept in the video field so the no-wifi dialog
        // callback can reach it.
        int indexs = PersistentPlayVideoListWrapper.getInstance().getIndex();
        video = list.get(indexs);
        // Items already downloading or downloaded only get a toast; when isExits reports true,
        // nothing happens.
        if (AudioHelper.Download.isDownloading(video)) {
            ActionBarToastHelper.showToastDownloading(video.getTitle());
        } else if (AudioHelper.Download.isDownloaded(video)) {
            ActionBarToastHelper.showToastDownloaded(video.getTitle());
        } else if (!AudioHelper.Download.isExits(video)) {
            // On mobile data the user confirms first. The negative button is the one that
            // continues the download, and the positive one does nothing.
            if (!Utils.isWifi(context)) {
                UBDialogWarpper.noWifi(context, new UBDialogHelper.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(DialogInterface dialogInterface, int which) {
                    }

                    @Override
                    public void dialogNegativeListener(DialogInterface dialogInterface, int which) {
                        // 点击继续下载
                        download(video);
                    }
                });
            } else {
                download(video);
            }
        }
    }

    private void download(AudioModel viewCurrentAudio) {
        // Models whose URL lacks "http" or that have no download task id are skipped silently.
        if (viewCurrentAudio.getUrl() == null || !viewCurrentAudio.getUrl().contains("http")) {
            return;
        }
        if (viewCurrentAudio.downloadTaskId() == null) {
            return;
        }
        // 获取下载的管理类对象
        DownloadManager downloadManager = DownloadManager.getInstance(true, downQuality);
        // 添加下载任务
        downloadManager.addDownloadTask(viewCurrentAudio);

        // Reports the download with the value 19, then marks both download buttons as done and
        // disables them so it cannot be queued twice from here.
        StatisticsHelper.audioDownloadEvent(context, viewCurrentAudio, 19);
        // 点击添加下载按钮以后弹出提示，提示下载任务以开启
        ActionBarToastHelper.showToastDownload("正在离线" + viewCurrentAudio.getTitle());
        isDown = true;
        downloadLandIv.setImageResource(R.drawable.video_player_downed);
        downloadIv.setImageResource(R.drawable.video_player_downed);
        downloadLandIv.setEnabled(false);
        downloadIv.setEnabled(false);
    }

    /**
     * Central play entry, with urlTag as the quality code for getPlayUrl. A view cleared by
     * completion is created again here.
     */
    private void playMusic(int urlTag) {
        if (videoPlayView == null) {
            videoPlayView = new VideoPlayView(this);
        }
        // A view that has a parent cannot be added elsewhere, so it is detached first; the
        // container is chosen as in onPlayPreparing.
        if (videoPlayView.getParent() != null) {
            ((ViewGroup) videoPlayView.getParent()).removeAllViews();
        }
        if (fullTag) {
            if (isScreenTag) {
                horVideoLayout.removeAllViews();
                horVideoLayout.addView(videoPlayView);
            } else {
                videoLayout.removeAllViews();
                videoLayout.addView(videoPlayView);

            }
        } else {
            fullVideoLayout.removeAllViews();
            fullVideoLayout.addView(videoPlayView);
        }

        // This screen's own buttons and seek bars drive the view.
        videoPlayView.setShowContoller(false);
        // Single-model path: the quality label is shown for code 0 before the path is chosen.
        if (isFirstPlay) {
            showVideoQuality(homeModel, 0);
            // Downloaded items play from disk: a URL already containing "download" is used as it
            // is, otherwise getLocalPath looks up the file. The label becomes "本地" and cannot be
            // clicked.
            if (AudioHelper.Download.isDownloaded(homeModel)) {
                videoQuality.setText("本地");
                videoQuality.setClickable(false);
                videoQuality.setTextColor(getResources().getColor(R.color.color_9a9a9a));
                if (homeModel.getUrl().contains("download")) {
                    path = homeModel.getUrl();
                } else {
                    path = getLocalPath(homeModel);
                }
            } else {
                path = getPlayUrl(homeModel, urlTag);
            }

            videoPlayView.start(path);
            setTitle(homeModel.getTitle());
            titleName.setText(homeModel.getTitle());
            // In this path the wrapper holds a one-item list at index 0.
            List<AudioModel> musicList = new ArrayList<AudioModel>();
            musicList.add(homeModel);
            voidWrapper = PersistentPlayVideoListWrapper.getInstance();
            voidWrapper.setList(musicList);
            voidWrapper.setIndex(0);

        } else if (list != null && list.size() > 0) {
            // List path: the wrapper gets the full list and selectPos. The selected item, or item
            // 0 when selectPos is -1, then has its path resolved in the same way.
            voidWrapper = PersistentPlayVideoListWrapper.getInstance();
            voidWrapper.setList(list);
            voidWrapper.setIndex(selectPos);
            if (selectPos >= 0) {
                showVideoQuality(list.get(selectPos), 0);
                if (AudioHelper.Download.isDownloaded(list.get(selectPos))) {
                    videoQuality.setText("本地");
                    videoQuality.setClickable(false);
                    videoQuality.setTextColor(getResources().getColor(R.color.color_9a9a9a));
                    if (list.get(selectPos).getUrl().contains("download")) {
                        path = list.get(selectPos).getUrl();
                    } else {
                        path = getLocalPath(list.get(selectPos));
                    }
                } else {
                    path = getPlayUrl(list.get(selectPos), urlTag);
                }

                videoPlayView.start(path);
                setTitle(list.get(selectPos).getTitle());
                titleName.setText(list.get(selectPos).getTitle());

            } else {
                showVideoQuality(list.get(0), 0);
                if (AudioHelper.Download.isDownloaded(list.get(0))) {
                    videoQuality.setText("本地");
                    videoQuality.setClickable(false);
                    videoQuality.setTextColor(getResources().getColor(R.color.color_9a9a9a));
                    if (list.get(0).getUrl().contains("download")) {
                        path = list.get(0).getUrl();
                    } else {
                        path = getLocalPath(list.get(0));
                    }
                } else {
                    path = getPlayUrl(list.get(0), urlTag);
                }
                videoPlayView.start(path);
                setTitle(list.get(0).getTitle());
                titleName.setText(list.get(0).getTitle());
            }
        }
        // Starts progress polling right away, before any start event from the player.
        handler.sendEmptyMessage(MSG_PROGRESS);
        // On completion the view is ended, detached and the field cleared, so the nested playMusic
        // builds a fresh view. selectPos 0 makes it play the first list item, and both lists
        // scroll back to the top.
        videoPlayView.setCompletionListener(new VideoPlayView.CompletionListener() {
            @Override
            public void completion(IMediaPlayer mp) {
                videoPlayView.overPlay();
                if (fullTag) {
                    if (isScreenTag) {
                        horVideoLayout.removeAllViews();
                    } else {
                        videoLayout.removeAllViews();
                    }
                } else {
                    fullVideoLayout.removeAllViews();
                }

                // 先保存画质，再释放播放视图
                int quality = videoPlayView.getQuality();
                videoPlayView = null;
                selectPos = 0;
                isFirstPlay = false;
                playMusic(quality);
                videosRecycleView.smoothScrollToPosition(selectPos);
                horLv.smoothScrollToPosition(selectPos);
            }
        });
        // Tags and icons are set to playing at once; the observer updates them on later events.
        mediaPlayIv.setTag("play");
        mediaPlayIv.setImageResource(R.drawable.selector_btn_pause_category_player);
        mediaPlayIvLand.setTag("play");
        mediaPlayIvLand.setImageResource(R.drawable.selector_btn_pause_category_player_land);
        // Registers the observer each time playMusic runs; onDestroy removes it.
        PlayerStateVoidEventDispatcher.getInstance().addPlayerStateObserver(
                playerStateObserver);
    }

    /**
     * Returns the stored file path of a downloaded video, or an empty string when no downloaded
     * file matches.
     */
    private String getLocalPath(AudioModel homeModel) {
        String localPath = "";
        // A downloaded file is found by the MD5 of the remote URL appearing in its path.
        String newPath = CipherUtils.md5(homeModel.getUrl());
        // Loads the downloaded entities, drops those whose URL ends in mp3 and overwrites each
        // remaining entity's url with its downloadFilePath, so the search below matches file
        // paths.
        songs.addAll(downloadEntityHelper.getDownloadedEntities());
        if (songs.size() > 0) {
            videoList.clear();
            for (AudioModel s : songs) {
                if (!s.getUrl().endsWith("mp3")) {
                    s.setUrl(s.downloadFilePath);
                    videoList.add(s);
                }
            }
            songs.clear();
            songs.addAll(videoList);
        }
        // The first match wins.
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).getUrl().contains(newPath)) {
                localPath = songs.get(i).getUrl();
                break;
            }
        }
        Trace.i("-------path", localPath + "Path**" + newPath);
        return localPath;
    }

    /**
     * videoList 下载后的 在本地的视频List
     */
    List<AudioModel> videoList = new ArrayList<AudioModel>();


    /**
     * Picks a stream by quality code with fallbacks: 0 prefers middle, then large, then small; 1
     * prefers small, then middle, then large; 2 prefers large, then middle, then small. All three
     * fall back to the plain url. E.g. code 1 with only a large URL gives the large one. Any other
     * code returns an empty string.
     */
    private String getPlayUrl(AudioModel homeModel, int playUrlTag) {
        String path = "";
        switch (playUrlTag) {
            case 0:
                if (!TextUtils.isEmpty(homeModel.getUrl_middle())) {
                    path = homeModel.getUrl_middle();
                } else if (!TextUtils.isEmpty(homeModel.getUrl_large())) {
                    path = homeModel.getUrl_large();
                } else if (!TextUtils.isEmpty(homeModel.getUrl_small())) {
                    path = homeModel.getUrl_small();
                } else {
                    path = homeModel.getUrl();
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(homeModel.getUrl_small())) {
                    path = homeModel.getUrl_small();
                } else if (!TextUtils.isEmpty(homeModel.getUrl_middle())) {
                    path = homeModel.getUrl_middle();
                } else if (!TextUtils.isEmpty(homeModel.getUrl_large())) {
                    path = homeModel.getUrl_large();
                } else {
                    path = homeModel.getUrl();
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(homeModel.getUrl_large())) {
                    path = homeModel.getUrl_large();
                } else if (!TextUtils.isEmpty(homeModel.getUrl_middle())) {
                    path = homeModel.getUrl_middle();
                } else if (!TextUtils.isEmpty(homeModel.getUrl_small())) {
                    path = homeModel.getUrl_small();
                } else {
                    path = homeModel.getUrl();
                }
                break;
            default:
                break;
        }
        return path;
    }

    /**
     * Lists the non-empty tiered URLs in middle, large, small order. Callers use its size as the
     * count of qualities: 0 means only the plain url exists, and more than 1 means there is a
     * choice.
     */
    private List<String> getSelectUrl(AudioModel auModel) {
        List<String> selectPath = new ArrayList<String>();
        if (!TextUtils.isEmpty(auModel.getUrl_middle())) {
            selectPath.add(auModel.getUrl_middle());
        }
        if (!TextUtils.isEmpty(auModel.getUrl_large())) {
            selectPath.add(auModel.getUrl_large());
        }
        if (!TextUtils.isEmpty(auModel.getUrl_small())) {
            selectPath.add(auModel.getUrl_small());
        }
        return selectPath;
    }

    private void showCheckBox(AudioModel auModel) {
        // Shows a radio button only for qualities the item has.
        if (!TextUtils.isEmpty(auModel.getUrl_middle())) {
            btnMiddle.setVisibility(View.VISIBLE);
        } else {
            btnMiddle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(auModel.getUrl_large())) {
            btnLarge.setVisibility(View.VISIBLE);
        } else {
            btnLarge.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(auModel.getUrl_small())) {
            btnSmall.setVisibility(View.VISIBLE);
        } else {
            btnSmall.setVisibility(View.GONE);
        }
        Trace.i("________" + videoQuality.getText().toString());
        // Pre-checks the button that matches the current label; labels other than "流畅" and "标清"
        // check the large button. Checking a different button goes through onCheckedChanged, just
        // like a user tap.
        if (videoQuality.getText().toString().equals("流畅")) {
            btnSmall.setChecked(true);
        } else if (videoQuality.getText().toString().equals("标清")) {
            btnMiddle.setChecked(true);
        } else {
            btnLarge.setChecked(true);
        }
    }

    /**
     * Sets the quality label for an item. Downloaded items show "本地". With tiered URLs the label
     * follows the same fallback order as getPlayUrl for the given code, so it names the stream
     * that code selects; with none the label is "高清". It is clickable only when more than one
     * quality exists.
     */
    private void showVideoQuality(AudioModel showModel, int tag) {
        if (AudioHelper.Download.isDownloaded(showModel)) {
            videoQuality.setText("本地");
            videoQuality.setClickable(false);
            videoQuality.setTextColor(getResources().getColor(R.color.color_9a9a9a));
        } else if (getSelectUrl(showModel).size() > 0) {
            // Exactly one tiered URL leaves nothing to choose, so the label is greyed out.
            if (getSelectUrl(showModel).size() == 1) {
                videoQuality.setClickable(false);
                videoQuality.setTextColor(getResources().getColor(R.color.color_9a9a9a));
            } else {
                videoQuality.setClickable(true);
                videoQuality.setTextColor(getResources().getColor(R.color.color_4a4a4a));
            }
            switch (tag) {
                case 0:
                    if (!TextUtils.isEmpty(showModel.getUrl_middle())) {
                        videoQuality.setText("标清");
                    } else if (!TextUtils.isEmpty(showModel.getUrl_large())) {
                        videoQuality.setText("高清");
                    } else if (!TextUtils.isEmpty(showModel.getUrl_small())) {
                        videoQuality.setText("流畅");
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(showModel.getUrl_small())) {
                        videoQuality.setText("流畅");
                    } else if (!TextUtils.isEmpty(showModel.getUrl_middle())) {
                        videoQuality.setText("标清");
                    } else if (!TextUtils.isEmpty(showModel.getUrl_large())) {
                        videoQuality.setText("高清");
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(showModel.getUrl_large())) {
                        videoQuality.setText("高清");
                    } else if (!TextUtils.isEmpty(showModel.getUrl_middle())) {
                        videoQuality.setText("标清");
                    } else if (!TextUtils.isEmpty(showModel.getUrl_small())) {
                        videoQuality.setText("流畅");
                    }
                    break;
                default:
                    break;
            }
        } else {
            videoQuality.setText("高清");
            videoQuality.setClickable(false);
            videoQuality.setTextColor(getResources().getColor(R.color.color_9a9a9a));
        }

    }


    private void intdata(AudioModel audio) {
        //显示文本数据
        setTitle(audio.getTitle());
        titleName.setText(audio.getTitle());
        // Resets both pairs of time labels and points both adapters' selection at the wrapper's
        // index, which is where next, previous and completion leave the current item. The handler
        // then scrolls the visible list there.
        currentTime.setText("00:00");
        currentTimeLand.setText("00:00");
        durationTv.setText("00:00");
        durationTvLand.setText("00:00");
        videosRecycleViewAdapter.setSelectPosition(PersistentPlayVideoListWrapper.getInstance().getIndex());
        videosRecycleViewAdapter.notifyDataSetChanged();
        horAdapter.setSelectPosition(PersistentPlayVideoListWrapper.getInstance().getIndex());
        horAdapter.notifyDataSetChanged();
        handler.sendEmptyMessage(MSG_CURRENTINDEX);
        updateCDBtn(audio);
    }

    private void updateCDBtn(AudioModel audio) {
        // Favorite icons follow AudioHelper's stored state for this model.
        if (!AudioHelper.Favorite.isFavorite(audio)) {
            collectionLandIv.setImageResource(R.drawable.selector_video_like);
            collectionIv.setImageResource(R.drawable.selector_video_like);
        } else {
            collectionLandIv.setImageResource(R.drawable.video_player_liked);
            collectionIv.setImageResource(R.drawable.video_player_liked);
        }

        // Three download states: not downloadable gives a disabled icon; downloaded or in progress
        // gives a done icon, also disabled; anything else enables both buttons.
        if (!AudioHelper.Download.isCanDownload(audio)) {
            downloadIv.setImageResource(R.drawable.video_player_down_diss);
            downloadIv.setEnabled(false);
            downloadLandIv.setImageResource(R.drawable.video_player_down_diss);
            downloadLandIv.setEnabled(false);
        } else if (AudioHelper.Download.isDownloaded(audio) || AudioHelper.Download.isDownloading(audio)) {

            downloadLandIv.setImageResource(R.drawable.video_player_downed);
            downloadIv.setImageResource(R.drawable.video_player_downed);

            downloadLandIv.setEnabled(false);
            downloadIv.setEnabled(false);
        } else {
            downloadLandIv.setImageResource(R.drawable.selector_video_down);
            downloadIv.setImageResource(R.drawable.selector_video_down);
            downloadLandIv.setEnabled(true);
            downloadIv.setEnabled(true);
        }
    }


    /**
     * 收藏
     */
    public void onEventMainThread(CollectionsAddSuccessEvent event) {
        // Only reacts after this screen's own favorite click, then clears the flag so later events
        // are ignored.
        if (isLove) {
            collectionLandIv.setImageResource(R.drawable.video_player_liked);
            collectionIv.setImageResource(R.drawable.video_player_liked);
            isLove = false;
        }
    }

    /**
     * 取消收藏
     */
    public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
        if (isLove) {
            collectionLandIv.setImageResource(R.drawable.selector_video_like);
            collectionIv.setImageResource(R.drawable.selector_video_like);
            isLove = false;
        }
    }

    /**
     * 下载
     */
    public void onEventMainThread(DownloadSuccessEvent event) {
        // Marks both download icons done on any download success event, without checking which
        // item finished.
        downloadLandIv.setImageResource(R.drawable.video_player_downed);
        downloadIv.setImageResource(R.drawable.video_player_downed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The mute applies to the whole system music stream, so it is lifted when the screen
        // closes.
        if (!voicePatterns) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        if (videoPlayView != null) {
            // The player is stopped, ended and destroyed, then the field is cleared.
            videoPlayView.stop();
            videoPlayView.overPlay();
            videoPlayView.onDestroy();
            videoPlayView = null;
        }
        PlayerStateVoidEventDispatcher.getInstance().removePlayerStateObserver(playerStateObserver);
        if (playerStateObserver != null) {
            playerStateObserver = null;
        }
    }

    /**
     * Auto-lock countdown: in landscape it locks full screen. In portrait it queues MSG_FULLSTOP,
     * which posts it again after five seconds while fFullTag is true, so the countdown keeps
     * cycling until the screen turns landscape or fFullTag is cleared.
     */
    Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            if (isScreenTag) {
                fullScreen();
            } else {
                handler.sendEmptyMessage(MSG_FULLSTOP);
            }
        }
    };
    /**
     * Hides the unlock hint six seconds after showUnlock showed it, and resets isShowLock through
     * MSG_LOCKSTOP.
     */
    Runnable lockRunnable = new Runnable() {
        @Override
        public void run() {
            longPressUnlok.setVisibility(View.GONE);
            handler.sendEmptyMessage(MSG_LOCKSTOP);
        }
    };

    @Override
    public void onItemClick(View view, int position) {
        // Taps from either list play that position with the view's current quality. Only the
        // visible adapter's selection is set here; intdata later sets both from the wrapper's
        // index.
        if (list != null && list.size() > 0) {
            selectPos = position;
            // The landscape icon's tag is read even in portrait; both icons always get the same
            // tag.
            String tag = String.valueOf(mediaPlayIvLand.getTag());
            if ("pause".equals(tag)) {
                videoPlayView.pause();
            }
            playMusic(videoPlayView.getQuality());
            if (!isScreenTag) {
                videosRecycleViewAdapter.setSelectPosition(position);
                videosRecycleViewAdapter.notifyDataSetChanged();
            } else {
                // In landscape, with the countdown allowed, a tap restarts the five seconds to
                // auto-lock.
                if (fFullTag) {
                    handler.sendEmptyMessage(MSG_FULLSTOP);
                }
                horAdapter.setSelectPosition(position);
                horAdapter.notifyDataSetChanged();
            }
            Trace.i("-------------+++" + "onItemClick");
        }
    }


    /**
     * Called instead of a restart when the activity handles orientation changes itself. While in
     * locked full screen (fullTag false), the layouts are left alone and only the dialog is
     * dismissed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isDialogShow) {
                dialog.dismiss();
            }
            if (fullTag) {
                handler.removeCallbacks(countRunnable);
                showLandView(false);
                handler.sendEmptyMessage(MSG_CURRENTINDEX);
            }
            Trace.i("-------------+++", "-----ORIENTATION_PORTRAIT-------------------------");
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Trace.i("-------------+++", "-----ORIENTATION_LANDSCAPE-------------------------");
            if (isDialogShow) {
                dialog.dismiss();
            }
            if (fullTag) {
                handler.sendEmptyMessage(MSG_CURRENTINDEX);
                // Entering landscape starts the five-second countdown to locked full screen.
                handler.postDelayed(countRunnable, 5000);
                showLandView(true);
            }


        }
    }

    private void fullScreen() {
        // Locks full screen: forces landscape, hides the landscape controls, moves the video into
        // fullVideoLayout and shows the unlock hint. It also clears fFullTag so MSG_FULLSTOP posts
        // no new countdown, and keeps the screen on until a long press unlocks it.
        if (videoPlayView != null) {
            if (isDialogShow) {
                dialog.dismiss();
            }
            qualityLayout.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fullTag = false;
            horLayoutOut.setVisibility(View.GONE);
            fullLayout.setVisibility(View.VISIBLE);
            horVideoLayout.removeAllViews();
            fullVideoLayout.addView(videoPlayView);
            fullLayout.setClickable(true);
            fullVideoLayout.setClickable(true);
            showUnlock();
            fFullTag = false;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void showUnlock() {
        // Toggle: either shows the hint and schedules lockRunnable to hide it after six seconds,
        // or hides it at once and cancels that runnable.
        if (!isShowLock) {
            longPressUnlok.setVisibility(View.VISIBLE);
            handler.postDelayed(lockRunnable, 6000);
            isShowLock = true;
        } else {
            longPressUnlok.setVisibility(View.GONE);
            handler.sendEmptyMessage(MSG_LOCKSTOP);
        }
    }

    private void showLandView(Boolean tag) {
        // The quality panel closes on every layout switch.
        qualityLayout.setVisibility(View.GONE);
        if (tag) {
            LinearLayout.LayoutParams paraW = (LinearLayout.LayoutParams) horVideoWidth.getLayoutParams();
            // Landscape containers scale from the long side: 886/1280 wide and 478/1280 tall, e.g.
            // 1329 by 717 px on a 1920 px screen.
            paraW.width = height * 886 / 1280;
            horVideoWidth.setLayoutParams(paraW);

            LinearLayout.LayoutParams paraH = (LinearLayout.LayoutParams) horVideoHeight.getLayoutParams();
            paraH.height = height * 478 / 1280;
            horVideoHeight.setLayoutParams(paraH);

            isScreenTag = true;

            verLayoutOut.setVisibility(View.GONE);
            horLayoutOut.setVisibility(View.VISIBLE);
            // Moves the view from the portrait container into the landscape one.
            if (videoPlayView != null) {
                if (videoPlayView.getParent() != null) {
                    ((ViewGroup) videoPlayView.getParent()).removeAllViews();
                }
                videoLayout.removeAllViews();
                horVideoLayout.addView(videoPlayView);
            }
        } else {
            isScreenTag = false;
            verLayoutOut.setVisibility(View.VISIBLE);
            horLayoutOut.setVisibility(View.GONE);
            if (videoPlayView != null) {
                // Moves the view back into the portrait container.
                horVideoLayout.removeAllViews();
                videoLayout.addView(videoPlayView);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the music stream here and return true so the event is consumed;
        // FLAG_SHOW_UI shows the system volume panel.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Raising the volume first lifts this screen's mute and restores both icons.
                if (!voicePatterns) {
                    voicePatterns = true;
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    voiceIv.setImageResource(R.drawable.selector_video_voice);
                    voiceIvLand.setImageResource(R.drawable.selector_video_voice);
                }
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the screen in portrait and returns to portrait from landscape. In
                // locked full screen it is consumed with no effect, which leaves the long press as
                // the only code path that sets fullTag back to true.
                if (fullTag) {
                    fFullTag = true;
                    if (!isScreenTag) {
                        finish();
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        qualityLayout.setVisibility(View.GONE);
                    }
                }
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused and stopped when the screen leaves the foreground; nothing here
        // restarts it on resume.
        if (videoPlayView != null && videoPlayView.isPlay()) {
            videoPlayView.pause();
            videoPlayView.stop();
        }
        Trace.i("-------------+++", "-----onPause-------------------------");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Trace.i("-------------+++", "-----onResume-------------------------" + fullTag);
        if (!fullTag && videoPlayView != null) {
            videoPlayView.pause();
        }
    }

    public boolean isScreenChange() {

        // Returns true and sets up the landscape layout and countdown when the current
        // configuration is landscape, false otherwise.
        Configuration mConfiguration = this.getResources().getConfiguration();
        if (mConfiguration.orientation == mConfiguration.ORIENTATION_LANDSCAPE) {
            handler.postDelayed(countRunnable, 5000);
            showLandView(true);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switches quality in place: saves the position, reattaches the view to the landscape
        // container, starts the new URL and seeks back. It then records the quality code (2 large,
        // 0 middle, 1 small) and sends message 13 to relabel. An empty URL for the chosen quality
        // leaves playback unchanged.
        switch (checkedId) {
            case R.id.btn_large:
                path = list.get(PersistentPlayVideoListWrapper.getInstance().getIndex()).getUrl_large();
                if (!TextUtils.isEmpty(path)) {
                    changeCurrentPosition = videoPlayView.getCurrentPositions();
                    horVideoLayout.removeAllViews();
                    horVideoLayout.addView(videoPlayView);
                    videoPlayView.start(path);
                    videoPlayView.seekTo((int) changeCurrentPosition);
                    videoPlayView.setQuality(2);
                    qualityLayout.setVisibility(View.GONE);
                    handler.sendEmptyMessage(13);
                }
                break;
            case R.id.btn_middle:
                path = list.get(PersistentPlayVideoListWrapper.getInstance().getIndex()).getUrl_middle();
                if (!TextUtils.isEmpty(path)) {
                    changeCurrentPosition = videoPlayView.getCurrentPositions();
                    horVideoLayout.removeAllViews();
                    horVideoLayout.addView(videoPlayView);
                    videoPlayView.start(path);
                    videoPlayView.seekTo((int) changeCurrentPosition);
                    videoPlayView.setQuality(0);
                    qualityLayout.setVisibility(View.GONE);
                    handler.sendEmptyMessage(13);
                }

                break;
            case R.id.btn_small:
                path = list.get(PersistentPlayVideoListWrapper.getInstance().getIndex()).getUrl_small();
                if (!TextUtils.isEmpty(path)) {
                    changeCurrentPosition = videoPlayView.getCurrentPositions();
                    horVideoLayout.removeAllViews();
                    horVideoLayout.addView(videoPlayView);
                    videoPlayView.start(path);
                    videoPlayView.seekTo((int) changeCurrentPosition);
                    videoPlayView.setQuality(1);
                    qualityLayout.setVisibility(View.GONE);
                    handler.sendEmptyMessage(13);
                }
                break;
        }
    }
}
