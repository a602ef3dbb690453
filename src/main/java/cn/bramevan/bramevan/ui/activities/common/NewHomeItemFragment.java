/*
 * Shows one time-of-day page of the home screen: a header player plus a recycler list built from
 * cached scene JSON, with pageType choosing the morning, noon or night section. In audio mode it
 * drives the shared IMediaOpertion.operation player through PersistentPlayListWrapper and hears
 * back through PlayerStateEventDispatcher. In video mode (isVoid) it owns one VideoPlayView and
 * moves it between the header frame, the landscape layout and the locked full-screen layout as
 * orientation and lock state change. A Handler loop refreshes three seek bars and time labels
 * every 200 ms. EventBus events from sibling pages rebuild the list, stop this page's playback,
 * reset progress, or patch like and comment counts in visible rows; registration is tied to the
 * first inflation and undone in onDestroy.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.VerticalScreenVideosAdapter;
import cn.bramevan.bramevan.bean.postjsonconstant.HomeModel;
import cn.bramevan.bramevan.bean.postjsonconstant.NewHomeBean;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.mediapalyer.media.HomeStopPlay;
import cn.bramevan.bramevan.mediapalyer.media.PersistentPlayVideoListWrapper;
import cn.bramevan.bramevan.mediapalyer.media.PlayerStateVoidEventDispatcher;
import cn.bramevan.bramevan.mediapalyer.media.VideoPlayView;
import cn.bramevan.bramevan.mediapalyer.player.enums.UBPlayerError;
import cn.bramevan.bramevan.mediapalyer.player.impl.AbstractPlayerStateObserver;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.player.notifications.PlayerStateEventDispatcher;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.AudioHelper;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.ChildArticleModel;
import cn.bramevan.bramevan.network.response.dto.SceneModel;
import cn.bramevan.bramevan.network.response.dto.Shareable;
import cn.bramevan.bramevan.network.response.dto.viewmodel.WebViewDataModel;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.DownloadSuccessEvent;
import cn.bramevan.bramevan.transaction.event.OrientationLandscapeEvent;
import cn.bramevan.bramevan.transaction.event.OrientationPortraitEvent;
import cn.bramevan.bramevan.transaction.event.PostAudioComment;
import cn.bramevan.bramevan.transaction.event.PostComment;
import cn.bramevan.bramevan.transaction.event.RequestHomeAlbumIdsSuccess;
import cn.bramevan.bramevan.transaction.event.RequestTopHomeItem;
import cn.bramevan.bramevan.transaction.event.SuggestScenesSuccessEvent;
import cn.bramevan.bramevan.transaction.event.onBackPressedEvent;
import cn.bramevan.bramevan.ui.activities.account.YouzanActivity;
import cn.bramevan.bramevan.ui.activities.media.VerticalScreenPlayActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumVideoActivity;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.LongPressView;
import cn.bramevan.bramevan.ui.view.action.ActionBarToastHelper;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.ui.view.wraprecyclerview.FastScrollManger;
import cn.bramevan.bramevan.ui.view.wraprecyclerview.HomeDataAdapter;
import cn.bramevan.bramevan.ui.view.wraprecyclerview.WrapRecyclerView;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.OptionBarClick;
import cn.bramevan.bramevan.util.SharedPreferencesUtils;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.quavanex.utils.JsonKitty;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import git.dzc.downloadmanagerlib.download.DownloadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The fragment is its own listener for button clicks, all three seek bars, taps in the landscape
 * video list and the quality radio group, so one onClick switch handles the toolbar controls and
 * their head_ counterparts in the list header.
 */
public class NewHomeItemFragment extends BaseFragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, VerticalScreenVideosAdapter.OnItemClickListener,RadioGroup.OnCheckedChangeListener {
    /**
     * Type strings compared with HomeModel.getType() in goToActivity and goToPayActivity.
     * goToActivity sends any type that matches none of video, album_video, album, audio or banner
     * down its article branch.
     */
    public static String SITEM_TYPE_ALBUM = "album";
    public static String SITEM_TYPE_AUDIO = "audio";
    public static String SITEM_TYPE_ARTICLE = "article";
    public static String VIDEO = "video";
    public static String ALBUM_VIDEO = "album_video";
    public static String SITEM_TYPE_BANNER = "banner";

    /**
     * Built by initSuggestScenes from this section's list_merge. It stays null until scene data
     * arrives, which is why the comment and collection event handlers return or skip early when it
     * is null.
     */
    private HomeDataAdapter adapter;

    /**
     * Created lazily on the first switch to landscape, over the shared video list. The MSG_CHANGE
     * case dereferences it, and that message is only sent from the landscape branch right after
     * creation is ensured.
     */
    private VerticalScreenVideosAdapter horAdapter;

    /**
     * Request code passed with the CommentListActivity launch in goCommentToActivity.
     */
    private static final int COMMENT_NUM = 6;
    private WrapRecyclerView mRecyclerView;
    private RecyclerView horLv;
    /**
     * Read from the arguments in onCreateView. 1 and 4 select the morning section, 2 noon, 0 and 3
     * night. Any other value builds no list in initSuggestScenes and makes isContainType return
     * false whenever a play list exists.
     */
    private int pageType;
    private SceneModel scene = null;
    /**
     * Formats millisecond offsets as minutes and seconds; the UTC zone keeps the local offset out
     * of the result, so 90,000 ms prints as 01:30. With no hour field, minutes wrap: 3,660,000 ms
     * also prints as 01:00.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
    {
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * Written by updateProgress on every refresh tick from whichever player is active.
     */
    private long duration;
    private long current;
    private long current1;

    private TextView headerViewText;
    private PersistentPlayListWrapper listWrapper;
    private PersistentPlayVideoListWrapper voidWrapper;
    private CustomTextView songName;
    private ImageView songLove;
    private ImageView headVoidPlayer;
    private FrameLayout headVoidFl;
    private CustomTextView mainText;
    private CustomTextView rightText;
    private CustomTextView liftOneText;
    private CustomTextView liftTwoText;
    private CustomTextView songTiem;
    private CustomTextView videoQuality;
    private CustomTextView songNameHead;
    private CustomTextView songTiemHead;
    private CustomTextView titleName;
    /**
     * Set just before a favorite request from the player heart buttons. The collection add and
     * delete handlers check it to update the player icons instead of list rows, then clear it; an
     * early return after a failed lookup clears it too.
     */
    private boolean isLove = false;
    private ImageView songLoveHead;
    private ImageView headVoidPlayerIco;
    private ImageView payInfoImg;
    private SeekBar seek_bar;
    private SeekBar seek_barHead;
    private SeekBar seek_bar_play_land;
    private AudioModel audio;
    private NewHomeBean newHomeBean;
    private RelativeLayout toolbar;
    private ImageView mediaPlayIv;
    private ImageView mediaPlayIvHead;
    private ImageView mediaPlayNext;
    private ImageView mediaPlayNextHead;
    private ImageView backIv;
    private View parentView;

    private RelativeLayout full_screen_layout;
    private VideoPlayView videoItemView;
    private ImageView mediaPlayIvLand;
    private FrameLayout horVideoLayout;
    private FrameLayout fullVideoLayout;
    private int height;
    private AudioManager audioManager;
    private ImageView voiceIvLand;
    /**
     * False after the user mutes in landscape. onResume re-applies the mute and onPause lifts it,
     * so the muted music stream lasts only while this page is in front.
     */
    private Boolean voicePatterns = true;
    private ImageView downloadLandIv;
    private View hor_screen_play;
    private FrameLayout click;
    /**
     * Playback position saved just before switching to another quality stream, so the new stream
     * can seek back to where the old one was.
     */
    private long changeCurrentPosition = 0l;
    private RelativeLayout horVideoHeight;
    private LinearLayout horVideoWidth;
    /**
     * True between a landscape and the next portrait configuration change; onPlayPreparing uses it
     * to decide which container the video view belongs in.
     */
    private boolean isOrientatn;
    /**
     * True when the current video has at most one non-empty quality URL; a click on the quality
     * label then does not open the picker.
     */
    private Boolean qualityTag = false;

    /**
     * Factory that stores pageType in the fragment arguments, so the value survives fragment
     * recreation and onCreateView can read it back.
     */
    public static NewHomeItemFragment newInstance(int pageType) {
        NewHomeItemFragment f = new NewHomeItemFragment();
        // Supply pageType as an argument.
        Bundle b = new Bundle();
        b.putInt("pageType", pageType);
        f.setArguments(b);
        return f;
    }

    /**
     * The view is inflated once and cached in parentView. Later calls detach the cached view from
     * its old parent before returning it, since a view can have only one parent. initWidget, the
     * loading state and EventBus registration happen only on the first inflation, which pairs them
     * with the single unregister in onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            pageType = args.getInt("pageType");
        }
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.home_rcview, container, false);
            initWidget();
            // The list itself is built later, when SuggestScenesSuccessEvent posts
            // UPDATE_HOME_DATE and the handler calls initSuggestScenes.
            showLoading();
            EventBus.getDefault().register(this);
        } else {
            if (parentView != null) {
                ViewGroup parent = (ViewGroup) parentView.getParent();
                if (parent != null) {
                    parent.removeView(parentView);
                }
            }
        }
        // Fetched on every call so it is set before onResume and the mute button use it.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        return parentView;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (!voicePatterns) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        PlayerStateEventDispatcher.getInstance().removePlayerStateObserver(playerStateObserver);
        if (isContainType()) {
            PlayerStateEventDispatcher.getInstance().removePlayerStateObserver(playerStateObserver);
        } else {
            PlayerStateEventDispatcher.getInstance().addPlayerStateObserver(playerStateObserver);
            if(!isVoid){
                intdata(PersistentPlayListWrapper.getInstance().getViewCurrentAudio());
            }
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        if (!voicePatterns) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        if (videoItemView!=null&&videoItemView.isPlay()){
            videoItemView.pause();
            videoItemView.stop();
            videoItemView.overPlay();
            videoItemView.onDestroy();
            videoItemView = null;
        } PlayerStateVoidEventDispatcher.getInstance().removePlayerStateObserver(playerStateObserver);
        Trace.d("--------","------------audioModel-onDestroy----onPause");

    }

    private int width;
    private int mSuspensionHeight;
    private int mSuspensionHeightRl;
    private LinearLayout myRl;
    /**
     * Screen width and height are captured once here; onConfigurationChanged sizes the landscape
     * layout from this height, and horAdapter receives both values. The lock button gets an
     * anonymous listener here, but the later setOnClickListener(this) replaces it, so lock clicks
     * go through the video_lock case of onClick, which calls fullScreen as well.
     */
    private void initWidget() {
        WindowManager wm = getActivity().getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        mRecyclerView = (WrapRecyclerView) parentView.findViewById(R.id.recyclerView);
        hor_screen_play = parentView.findViewById(R.id.home_hor_screen_play);
        horVideoWidth = (LinearLayout) parentView.findViewById(R.id.hor_width_layout);
        horVideoHeight = (RelativeLayout) parentView.findViewById(R.id.video_height_layout);
        full_screen_layout = (RelativeLayout) parentView.findViewById(R.id.full_screen_layout);
        click = (FrameLayout) parentView.findViewById(R.id.click);
        fullVideoLayout = (FrameLayout) parentView.findViewById(R.id.full_screen_video_layout);
        video_lock1 = (ImageView) parentView.findViewById(R.id.video_lock);
        longPressUnlok = (LongPressView) parentView.findViewById(R.id.full_locked);
        videoQuality = (CustomTextView) parentView.findViewById(R.id.video_quality_land);
        qualityLayout = (LinearLayout) parentView.findViewById(R.id.videp_quality_layout);
        RadioGroup radioderGroup = (RadioGroup) parentView.findViewById(R.id.video_quality_radiogroup);
        radioderGroup.setOnCheckedChangeListener(this);
        btnLarge = (RadioButton) parentView.findViewById(R.id.btn_large);
        btnMiddle = (RadioButton) parentView.findViewById(R.id.btn_middle);
        btnSmall = (RadioButton) parentView.findViewById(R.id.btn_small);
        videoQuality.setOnClickListener(this);
        qualityLayout.setOnClickListener(this);
        video_lock1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreen();
            }
        });
        // Taps on the full-screen overlay toggle the long-press unlock view. fullScreen makes this
        // frame clickable and the unlock long press makes it unclickable again.
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (longPressUnlok.getVisibility() == View.VISIBLE) {
                    longPressUnlok.setVisibility(View.GONE);
                } else {
                    longPressUnlok.setVisibility(View.VISIBLE);
                }
            }
        });
        mediaPlayIvLand = (ImageView) parentView.findViewById(R.id.video_land_play);
        voiceIvLand = (ImageView) parentView.findViewById(R.id.video_voice_land);
        video_lock1 = (ImageView) parentView.findViewById(R.id.video_lock);
        horVideoLayout = (FrameLayout) parentView.findViewById(R.id.hor_video_layout);
        downloadLandIv = (ImageView) parentView.findViewById(R.id.video_down_play_land);
        video_like_play_land = (ImageView) parentView.findViewById(R.id.video_like_play_land);
        titleName = (CustomTextView) parentView.findViewById(R.id.video_title_name);
        horLv = (RecyclerView) parentView.findViewById(R.id.hor_recyclerView);
        horLv.setHasFixedSize(true);
         // The landscape video list scrolls vertically.
         LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        horLv.setLayoutManager(mLayoutManager);

        mRecyclerView.setHasFixedSize(true);
        backIv = (ImageView) parentView.findViewById(R.id.play_back);
        toolbar = (RelativeLayout) parentView.findViewById(R.id.toolbar);
        seek_bar = (SeekBar) parentView.findViewById(R.id.seek_bar);
        seek_bar_play_land = (SeekBar) parentView.findViewById(R.id.seek_bar_play_land);
        // FastScrollManger is kept final so the scroll listener below can ask it for the first
        // visible position and the view at adapter position 0.
        final FastScrollManger linearLayoutManager = new FastScrollManger(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        songTiem = (CustomTextView) parentView.findViewById(R.id.song_time_txt);
        video_current_time_land = (CustomTextView) parentView.findViewById(R.id.video_current_time_land);
        video_count_time_land = (CustomTextView) parentView.findViewById(R.id.video_count_time_land);
        songName = (CustomTextView) parentView.findViewById(R.id.song_name_txt);
        songLove = (ImageView) parentView.findViewById(R.id.song_love_img);
        mediaPlayIv = (ImageView) parentView.findViewById(R.id.home_player);
        mediaPlayNext = (ImageView) parentView.findViewById(R.id.home_player_next);

        // The header becomes layout position 0, so a data item at index k sits at layout position
        // k + 1; the comment and collection handlers rely on that offset.
        mRecyclerView.addHeaderView(headerView());

        seek_bar.setOnSeekBarChangeListener(this);
        seek_bar_play_land.setOnSeekBarChangeListener(this);
        mediaPlayIv.setOnClickListener(this);
        songLove.setOnClickListener(this);
        mediaPlayNext.setOnClickListener(this);
        toolbar.setOnClickListener(this);
        mediaPlayIvLand.setOnClickListener(this);
        voiceIvLand.setOnClickListener(this);
        video_lock1.setOnClickListener(this);
        downloadLandIv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        video_like_play_land.setOnClickListener(this);
        // Long-pressing the unlock view takes the video out of the locked full-screen layout and
        // back into the landscape layout, hiding the quality picker. Returning false leaves the
        // event unconsumed.
        longPressUnlok.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (videoItemView != null) {
                    click.setClickable(false);
                    full_screen_layout.setVisibility(View.GONE);
                    hor_screen_play.setVisibility(View.VISIBLE);
                    fullVideoLayout.removeAllViews();
                    horVideoLayout.removeAllViews();
                    horVideoLayout.addView(videoItemView);
                    qualityLayout.setVisibility(View.GONE);
                }

                return false;
            }
        });

        // Toolbar and myRl heights are read on every scroll-state change instead of at init,
        // because before the first layout pass both heights are still 0. Image loading pauses
        // while dragging or settling and resumes at idle.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mSuspensionHeight = toolbar.getHeight();
                mSuspensionHeightRl = myRl.getHeight();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ImageLoader.getInstance().pause();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoader.getInstance().pause();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View view = linearLayoutManager.findViewByPosition(0);
                int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                if (view != null && firstItemPosition == 0) {
                    // 当前置顶的view的底部减去其本身的高度，为距离顶部的距离
                    if (view.getBottom() - mSuspensionHeightRl <= mSuspensionHeight) {
                        // 显示置顶布局
                        toolbar.setVisibility(View.VISIBLE);
                        toolbar.setY(0);// 这里也要设置一下，不然当置顶View向上滑时，置顶布局跟着动
                    } else {
                        // 未达到条件，移动置顶布局
                        // 这里移动了置顶布局的Y轴，把Y轴的坐标设置以父布局的头部往下滑动，其实就是置顶布局滑出去了
                        // 参考View的scrollTo坐标
                        toolbar.setY(-(mSuspensionHeight - view.getTop()));
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        qualityLayout.setVisibility(View.GONE);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
                if (videoItemView != null) {
                    // A view can have only one parent, so the video view is detached from wherever
                    // it currently sits before the header frame takes it.
                    if (videoItemView.getParent() != null) {
                        ((ViewGroup) videoItemView.getParent()).removeAllViews();
                    }
                    horVideoLayout.removeAllViews();
                    headVoidFl.removeAllViews();
                    headVoidFl.addView(videoItemView);
                }
                isOrientatn=false;
                hor_screen_play.setVisibility(View.GONE);
                full_screen_layout.setVisibility(View.GONE);
                handler.removeMessages(MSG_LOCKSTOP);
                handler.removeMessages(MSG_CHANGE);
                EventBus.getDefault().post(new OrientationPortraitEvent());

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            isOrientatn = true;
            qualityLayout.setVisibility(View.GONE);
            hor_screen_play.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new OrientationLandscapeEvent());
            LinearLayout.LayoutParams paraW = (LinearLayout.LayoutParams) horVideoWidth.getLayoutParams();
            paraW.width = (height * 886) / 1280;
            horVideoWidth.setLayoutParams(paraW);
            LinearLayout.LayoutParams paraH = (LinearLayout.LayoutParams) horVideoHeight.getLayoutParams();
            paraH.height = (height * 478) / 1280;
            horVideoHeight.setLayoutParams(paraH);
            if (horAdapter == null) {
                horAdapter = new VerticalScreenVideosAdapter(getActivity(), PersistentPlayVideoListWrapper.getInstance().getList(), false, width, height);
                horAdapter.setOnItemClickListener(this);
                horLv.setAdapter(horAdapter);
            }
            if (videoItemView != null) {
                headVoidFl.removeAllViews();
                horVideoLayout.removeAllViews();
                horVideoLayout.addView(videoItemView);
            }
            // Delayed by 500 ms so the landscape list is laid out before MSG_CHANGE selects and
            // scrolls to the current video index.
            handler.sendEmptyMessageDelayed(MSG_CHANGE, 500);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Header and toolbar play buttons. In video mode, when the button has a tag and a view
            // exists, either tag value calls videoItemView.pause(); without them this page's list
            // is started through playMusic.
            case R.id.home_player:
            case R.id.head_home_player:
                if (isVoid) {
                    if (mediaPlayIv.getTag() != null && videoItemView != null) {
                        String tag = String.valueOf(mediaPlayIv.getTag());
                        if ("play".equals(tag)) {
                             videoItemView.pause();
                        } else if ("pause".equals(tag)) {
                            videoItemView.pause();
                        }
                    } else {
                        playMusic();
                    }

                    break;
                }
                // Audio mode. When the active play list is not this page's (isContainType true),
                // this page's list is started. Otherwise a stopped player restarts at index 0, and
                // a running one is paused or resumed from the button tag that the observer writes,
                // or from the player's own state when no tag exists yet.
                if (isContainType()) {

                    try {
                        playMusic();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (IMediaOpertion.operation.isStop() && listWrapper != null) {
                        IMediaOpertion.operation.play(listWrapper.setIndex(0), false);
                    } else {
                        if (mediaPlayIv.getTag() != null) {
                            String tag = String.valueOf(mediaPlayIv.getTag());
                            if ("play".equals(tag)) {
                                IMediaOpertion.operation.pause();
                            } else if ("pause".equals(tag)) {
                                IMediaOpertion.operation.resume();
                            }
                        } else {
                            if (IMediaOpertion.operation.isPlaying()) {
                                IMediaOpertion.operation.pause();
                            } else if (IMediaOpertion.operation.isPaused()) {
                                IMediaOpertion.operation.resume();
                            }
                        }
                    }
                }
                break;
            case R.id.song_love_img:
            case R.id.head_song_love_img:
            case R.id.video_like_play_land:
                // Needs network. isLove is set first so the resulting collection event updates the
                // player icons instead of list rows. The liked item is the wrapper's current
                // model; when that is null, or in audio mode when the active list belongs to
                // another page, this section's first player item is used. A missing section or
                // empty list throws into the catch, which clears isLove and returns only when
                // there was no current model.
                if (!Utils.isNetworkAvailable(context)) {
                    UBToast.show("呜~网络失联中!");
                    return;
                }
                isLove = true;
                if (isVoid) {
                    audio = PersistentPlayVideoListWrapper.getInstance().getAudioModel();
                    if (audio == null) {
                        try {
                            if (pageType == 1 || pageType == 4) {
                                audio = newHomeBean.getData().getData_morning().getList_player().get(0);
                            } else if (pageType == 2) {
                                audio = newHomeBean.getData().getData_noon().getList_player().get(0);
                            } else if (pageType == 0 || pageType == 3) {
                                audio = newHomeBean.getData().getData_night().getList_player().get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            isLove = false;
                            return;
                        }
                        OptionBarClick.favorite(getActivity(), audio, 19);
                    } else {
                        OptionBarClick.favorite(getActivity(), audio, 19);
                    }
                    break;
                }
                audio = PersistentPlayListWrapper.getInstance().getViewCurrentAudio();
                if (audio == null) {
                    try {
                        if (pageType == 1 || pageType == 4) {
                            audio = newHomeBean.getData().getData_morning().getList_player().get(0);
                        } else if (pageType == 2) {
                            audio = newHomeBean.getData().getData_noon().getList_player().get(0);
                        } else if (pageType == 0 || pageType == 3) {
                            audio = newHomeBean.getData().getData_night().getList_player().get(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isLove = false;
                        return;
                    }
                    OptionBarClick.favorite(getActivity(), audio, 19);
                } else {
                    if (isContainType()) {
                        try {
                            if (pageType == 1 || pageType == 4) {
                                audio = newHomeBean.getData().getData_morning().getList_player().get(0);
                            } else if (pageType == 2) {
                                audio = newHomeBean.getData().getData_noon().getList_player().get(0);
                            } else if (pageType == 0 || pageType == 3) {
                                audio = newHomeBean.getData().getData_night().getList_player().get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    OptionBarClick.favorite(getActivity(), audio, 19);
                }
                break;
            // In video mode the view advances itself. In audio mode the shared player advances
            // only when the active list is this page's.
            case R.id.home_player_next:
            case R.id.head_home_player_next:
                if (isVoid && videoItemView != null) {
                    videoItemView.playNext();
                } else {
                    if (!isContainType()) {
                        handler.sendEmptyMessageDelayed(MSG_PLAY_NEXT, 500);
                        IMediaOpertion.operation.playNext(false);
                    }
                }
                break;
            // Tapping the header video with no view starts playback. With a view it forces
            // landscape and schedules MSG_LOCKSTOP after 6 s, which moves the video into the
            // full-screen layout unless portrait or fullScreen cancels it first.
            case R.id.head_home_player_void_fl:
            case R.id.head_home_player_void:
                if (videoItemView == null) {
                    playMusic();
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    handler.sendEmptyMessageDelayed(MSG_LOCKSTOP, 6000);
                }
                break;
            // Landscape download button, always for the current video model. It stops with a toast
            // when storage is unavailable, the item is downloading or already downloaded.
            // Otherwise, when AudioHelper reports no existing file: on Wi-Fi it downloads
            // directly; off Wi-Fi the dialog's negative callback starts the download and the
            // positive one does nothing.
            case R.id.video_down_play_land:
                if (!FileUtils.isExitsSdcard()) {
                    UBToast.show("SD卡不可用!");
                    return;
                }
                downloadLandIv.setImageResource(R.drawable.video_player_down_normal);
                if (AudioHelper.Download.isDownloading(PersistentPlayVideoListWrapper.getInstance().getAudioModel())) {
                    ActionBarToastHelper.showToastDownloading(PersistentPlayVideoListWrapper.getInstance().getAudioModel().getTitle());
                    return;
                }
                if (AudioHelper.Download.isDownloaded(PersistentPlayVideoListWrapper.getInstance().getAudioModel())) {
                    ActionBarToastHelper.showToastDownloaded(PersistentPlayVideoListWrapper.getInstance().getAudioModel().getTitle());
                    return;
                }
                if (!AudioHelper.Download.isExits(PersistentPlayVideoListWrapper.getInstance().getAudioModel())) {

                    if (!Utils.isWifi(context)) {
                        UBDialogWarpper.noWifi(context, new UBDialogHelper.OnDialogListener() {
                            @Override
                            public void dialogPositiveListener(DialogInterface dialog, int which) {
                                //nothing todo
                            }

                            @Override
                            public void dialogNegativeListener(DialogInterface dialog, int which) {
                                download(PersistentPlayVideoListWrapper.getInstance().getAudioModel());
                            }
                        });
                    } else {
                        download(PersistentPlayVideoListWrapper.getInstance().getAudioModel());
                    }
                }
                break;
            // Landscape play button, with the same tag logic as the header buttons in video mode.
            case R.id.video_land_play:
                if (mediaPlayIvLand.getTag() != null && videoItemView != null) {
                    String tag = String.valueOf(mediaPlayIvLand.getTag());
                    if ("play".equals(tag)) {
                        videoItemView.pause();
                    } else if ("pause".equals(tag)) {
                        videoItemView.pause();
                    }
                } else {
                    playMusic();
                }
                break;
            // Toggles the music-stream mute and records the choice in voicePatterns for onResume
            // and onPause.
            case R.id.video_voice_land:
                if (voicePatterns) {
                    voicePatterns = false;
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    voiceIvLand.setImageResource(R.drawable.video_player_voice_mute);
                } else {
                    voicePatterns = true;
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    voiceIvLand.setImageResource(R.drawable.selector_video_voice);
                }

                break;
            // Forcing portrait triggers onConfigurationChanged, which moves the video back to the
            // header.
            case R.id.play_back:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                qualityLayout.setVisibility(View.GONE);
                break;
            case R.id.video_lock:
                fullScreen();
                break;
            // The picker opens only when qualityTag is false and the current video has more than
            // one quality URL; showCheckBox sets the visible buttons first.
            case R.id.video_quality_land:
                if(!qualityTag) {
                AudioModel model = PersistentPlayVideoListWrapper.getInstance().getAudioModel();
                    List<String> urlList=getSelectUrl(model);
                if (urlList.size() > 1) {
                    showCheckBox(model);
                    qualityLayout.setVisibility(View.VISIBLE);
                 }
                }
                break;
            case R.id.videp_quality_layout:
                qualityLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private LinearLayout qualityLayout;
    private RadioButton btnLarge;
    private RadioButton btnMiddle;
    private RadioButton btnSmall;
    private LongPressView longPressUnlok;
    private ImageView video_like_play_land;
    private ImageView video_lock1;
    private CustomTextView video_current_time_land;
    private CustomTextView video_count_time_land;

    /**
     * Inflated without a parent so it is not attached here; WrapRecyclerView adds it as its
     * header.
     */
    private View headerView() {
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.home_head, null, false);
        initPayedHeaderView(headerView);
        return headerView;
    }

    /**
     * Any download success switches the landscape download icon to the downloaded image, whichever
     * item finished.
     */
    public void onEventMainThread(DownloadSuccessEvent event) {
            downloadLandIv.setImageResource(R.drawable.video_player_downed);
    }

    /**
     * Header controls share onClick and seek bar callbacks with their toolbar counterparts; their
     * head_ ids fall into the same switch cases.
     */
    private void initPayedHeaderView(View headerView) {
        headVoidFl = (FrameLayout) headerView.findViewById(R.id.head_home_player_void_fl);
        myRl = (LinearLayout) headerView.findViewById(R.id.myRl);
        seek_barHead = (SeekBar) headerView.findViewById(R.id.head_seek_bar);
        headerViewText = (TextView) headerView.findViewById(R.id.headerView_text);
        headVoidPlayerIco = (ImageView) headerView.findViewById(R.id.head_home_player_void_ico);
        payInfoImg = (ImageView) headerView.findViewById(R.id.head_payInfo_ablumsIv);
        mediaPlayNextHead = (ImageView) headerView.findViewById(R.id.head_home_player_next);
        mediaPlayIvHead = (ImageView) headerView.findViewById(R.id.head_home_player);
        songLoveHead = (ImageView) headerView.findViewById(R.id.head_song_love_img);
        headVoidPlayer = (ImageView) headerView.findViewById(R.id.head_home_player_void);
        songNameHead = (CustomTextView) headerView.findViewById(R.id.head_song_name_txt);
        songTiemHead = (CustomTextView) headerView.findViewById(R.id.head_song_time_txt);
        mainText = (CustomTextView) headerView.findViewById(R.id.main_text);
        rightText = (CustomTextView) headerView.findViewById(R.id.right_text);
        liftOneText = (CustomTextView) headerView.findViewById(R.id.lift_one);
        liftTwoText = (CustomTextView) headerView.findViewById(R.id.lift_two);

        headVoidPlayer.setOnClickListener(this);
        songLoveHead.setOnClickListener(this);
        mediaPlayNextHead.setOnClickListener(this);
        mediaPlayIvHead.setOnClickListener(this);
        headVoidFl.setOnClickListener(this);
        seek_barHead.setOnSeekBarChangeListener(this);
    }

    /**
     * The rebuild runs from a handler message rather than inline in the event callback.
     */
    public void onEventMainThread(SuggestScenesSuccessEvent event) {
        handler.sendEmptyMessage(UPDATE_HOME_DATE);
    }

    /**
     * Parses the cached scene JSON and builds the list for this page's section; empty JSON or
     * missing data leaves the page untouched. A missing or empty list_merge returns before
     * anything is replaced, so an older adapter stays. The click listeners look items up by
     * position in the same list the adapter was built from.
     */
    private void initSuggestScenes() {
        String json = TCache.getInstance().get("home_scene_data");
        newHomeBean = JsonKitty.fromJson(json, NewHomeBean.class);
        if (!TextUtils.isEmpty(json) && newHomeBean != null && newHomeBean.getData() != null) {

            // Each section branch sets the greeting and neighbouring period labels, the header
            // description and, when the active play list is another page's and its current audio
            // is not in this section's player list, shows this section's first item through
            // intPage. Setting the adapter comes before intHeadViewShow, which decides video or
            // audio mode from list_player_type.
            if (pageType == 1 || pageType == 4) {
                if (newHomeBean.getData().getData_morning() == null || newHomeBean.getData().getData_morning().getList_merge() == null ||
                        newHomeBean.getData().getData_morning().getList_merge().size() == 0) {
                    return;
                }
                adapter = new HomeDataAdapter(newHomeBean.getData().getData_morning().getList_merge());
                adapter.setOnItemClickLitener(new HomeDataAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(HomeDataAdapter adapter, int position) {
                        HomeModel homeModel = newHomeBean.getData().getData_morning().getList_merge().get(position);
                        goToActivity(homeModel);
                    }
                });
                adapter.setOnItemArticleClickLitener(new HomeDataAdapter.OnItemArticleClickLitener() {
                    @Override
                    public void OnItemArticle(HomeDataAdapter adapter, int position, int type) {
                        HomeModel homeModel = newHomeBean.getData().getData_morning().getList_merge().get(position);
                        goCommentToActivity(homeModel, position, type);
                    }
                });
                adapter.setOnItemArticleZanClickLitener(new HomeDataAdapter.OnItemArticleZanClickLitener() {
                    @Override
                    public void OnItemArticleZan(HomeDataAdapter adapter, int position, int type) {
                        OptionBarClick.favorite(getActivity(), newHomeBean.getData().getData_morning().getList_merge().get(position), 19);
                    }
                });
                adapter.setOnItemShoppingClickLitener(new HomeDataAdapter.OnItemShoppingClickLitener() {
                    @Override
                    public void OnItemShoppingClick(HomeDataAdapter adapter, int position) {
                        HomeModel homeModel = newHomeBean.getData().getData_morning().getList_merge().get(position);

                        goToPayActivity(homeModel, position);
                    }
                });
                if (Utils.isMode()) {
                    mainText.setText("早上好");
                } else {
                    mainText.setText("上午好");
                }
                rightText.setText("上");
                liftOneText.setText("下");
                liftTwoText.setText("午");
                // The description is prefixed with two tab characters.
                headerViewText.setText("\t\t" + newHomeBean.getData().getData_morning().getPlayer_desc());
                if (isContainType() && !newHomeBean.getData().getData_morning().getList_player().contains(PersistentPlayListWrapper.getInstance().getPlayerCurrentAuido())) {
                    intPage(newHomeBean.getData().getData_morning().getList_player().get(0));

                }
                mRecyclerView.setAdapter(adapter);

                intHeadViewShow(newHomeBean.getData().getData_morning().getList_player_type());

            } else if (pageType == 2) {

                if (newHomeBean.getData().getData_noon() == null || newHomeBean.getData().getData_noon().getList_merge() == null ||
                        newHomeBean.getData().getData_noon().getList_merge().size() == 0) {
                    return;
                }
                adapter = new HomeDataAdapter(newHomeBean.getData().getData_noon().getList_merge());
                adapter.setOnItemClickLitener(new HomeDataAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(HomeDataAdapter adapter, int position) {
                        HomeModel homeModel = newHomeBean.getData().getData_noon().getList_merge().get(position);
                        Trace.d("--------", "-----------------mDataModel.Sourcestype" + (position));
                        goToActivity(homeModel);
                    }
                });
                adapter.setOnItemArticleClickLitener(new HomeDataAdapter.OnItemArticleClickLitener() {
                    @Override
                    public void OnItemArticle(HomeDataAdapter adapter, int position, int type) {
                        HomeModel homeModel = newHomeBean.getData().getData_noon().getList_merge().get(position);
                        Trace.d("--------", "-----------------mDataModel.Sourcestype" + (position));
                        goCommentToActivity(homeModel, position, type);
                    }
                });
                adapter.setOnItemArticleZanClickLitener(new HomeDataAdapter.OnItemArticleZanClickLitener() {
                    @Override
                    public void OnItemArticleZan(HomeDataAdapter adapter, int position, int type) {
                        OptionBarClick.favorite(getActivity(), newHomeBean.getData().getData_noon().getList_merge().get(position), 19);
                    }
                });
                adapter.setOnItemShoppingClickLitener(new HomeDataAdapter.OnItemShoppingClickLitener() {
                    @Override
                    public void OnItemShoppingClick(HomeDataAdapter adapter, int position) {
                        HomeModel homeModel = newHomeBean.getData().getData_noon().getList_merge().get(position);

                        goToPayActivity(homeModel, position);

                    }
                });

                mainText.setText("下午好");
                if (Utils.isMode()) {
                    rightText.setText("上");
                } else {
                    rightText.setText("午");
                }
                liftOneText.setText("晚");
                liftTwoText.setText("上");
                headerViewText.setText("\t\t" + newHomeBean.getData().getData_noon().getPlayer_desc());
                if (isContainType() && !newHomeBean.getData().getData_noon().getList_player().contains(PersistentPlayListWrapper.getInstance().getPlayerCurrentAuido())) {
                    intPage(newHomeBean.getData().getData_noon().getList_player().get(0));

                }
                mRecyclerView.setAdapter(adapter);
                intHeadViewShow(newHomeBean.getData().getData_noon().getList_player_type());
            } else if (pageType == 0 || pageType == 3) {
                if (newHomeBean.getData().getData_night() == null || newHomeBean.getData().getData_night().getList_merge() == null ||
                        newHomeBean.getData().getData_night().getList_merge().size() == 0) {
                    return;
                }
                adapter = new HomeDataAdapter(newHomeBean.getData().getData_night().getList_merge());
                adapter.setOnItemClickLitener(new HomeDataAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(HomeDataAdapter adapter, int position) {
                        HomeModel homeModel = newHomeBean.getData().getData_night().getList_merge().get(position);
                        Trace.d("--------", "-----------------mDataModel.Sourcestype" + (position));
                        goToActivity(homeModel);

                    }
                });
                adapter.setOnItemArticleClickLitener(new HomeDataAdapter.OnItemArticleClickLitener() {
                    @Override
                    public void OnItemArticle(HomeDataAdapter adapter, int position, int type) {
                        HomeModel homeModel = newHomeBean.getData().getData_night().getList_merge().get(position);
                        goCommentToActivity(homeModel, position, type);
                    }
                });
                adapter.setOnItemArticleZanClickLitener(new HomeDataAdapter.OnItemArticleZanClickLitener() {
                    @Override
                    public void OnItemArticleZan(HomeDataAdapter adapter, int position, int type) {
                        OptionBarClick.favorite(getActivity(), newHomeBean.getData().getData_night().getList_merge().get(position), 19);
                    }
                });
                adapter.setOnItemShoppingClickLitener(new HomeDataAdapter.OnItemShoppingClickLitener() {
                    @Override
                    public void OnItemShoppingClick(HomeDataAdapter adapter, int position) {
                        HomeModel homeModel = newHomeBean.getData().getData_night().getList_merge().get(position);

                        goToPayActivity(homeModel, position);

                    }
                });
                mainText.setText("晚上好");
                rightText.setText("午");
                if (Utils.isMode()) {
                    liftOneText.setText("早");
                    liftTwoText.setText("上");
                } else {
                    liftOneText.setText("上");
                    liftTwoText.setText("午");
                }

                headerViewText.setText("\t\t" + newHomeBean.getData().getData_night().getPlayer_desc());
                if (isContainType() && !newHomeBean.getData().getData_night().getList_player().contains(PersistentPlayListWrapper.getInstance().getPlayerCurrentAuido())) {
                    intPage(newHomeBean.getData().getData_night().getList_player().get(0));

                }

                mRecyclerView.setAdapter(adapter);
                intHeadViewShow(newHomeBean.getData().getData_night().getList_player_type());
            }
        }
    }

    /**
     * A "video" type switches the header to video mode and sets isVoid; any other non-empty type
     * hides the video parts and clears it. An empty or null type leaves the current mode and
     * isVoid unchanged.
     */
    private void intHeadViewShow(String type) {
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("video")) {
                headVoidPlayer.setVisibility(View.VISIBLE);
                headVoidFl.setVisibility(View.VISIBLE);
                headVoidPlayerIco.setVisibility(View.VISIBLE);
                isVoid = true;

            } else {
                headVoidPlayer.setVisibility(View.GONE);
                headVoidFl.setVisibility(View.GONE);
                headVoidPlayerIco.setVisibility(View.GONE);
                isVoid = false;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        PlayerStateEventDispatcher.getInstance().removePlayerStateObserver(playerStateObserver);

        if (videoItemView != null) {
            videoItemView.stop();
            videoItemView.overPlay();
            videoItemView.onDestroy();
            videoItemView = null;
            Trace.d("--------","------------audioModel-onDestroy----onDestroy");
            PlayerStateVoidEventDispatcher.getInstance().removePlayerStateObserver(playerStateObserver);
        }

    }

    /**
     * Refreshes the header for the given item: heart icons in the toolbar, header and landscape
     * bar from its favorite state, both title labels, and the cover. The item must be non-null,
     * since its id and title are read at once.
     */
    private void intdata(final AudioModel audio) {
        Trace.d("--------", "------------audioModel-111111----audioModel" + audio.getId());
        if (!AudioHelper.Favorite.isFavorite(audio)) {
            songLove.setImageResource(R.drawable.ico_home_xihuan_normal);
            songLoveHead.setImageResource(R.drawable.ico_home_xihuan_normal);
            video_like_play_land.setImageResource(R.drawable.selector_video_like);
        } else {
            songLoveHead.setImageResource(R.drawable.ico_home_xihuan_press);
            songLove.setImageResource(R.drawable.ico_home_xihuan_press);
            video_like_play_land.setImageResource(R.drawable.video_player_liked);
        }
        Trace.d("--------", "------------audioModel-111111----audioModel" + audio.getTitle());
        songName.setText(audio.getTitle());
        songNameHead.setText(audio.getTitle());

        // The image URL is kept as the view tag so the cover is reloaded only when the URL
        // changes. A null URL leaves the tag null, so the next call takes the first branch again.
        if (payInfoImg.getTag() == null) {
            payInfoImg.setTag(audio.getImgUrl());
            ImageHelper.displayImage(payInfoImg, audio.getImgUrl(), R.drawable.home_album_normal);
        } else {

            if (!payInfoImg.getTag().equals(audio.getImgUrl())) {
                payInfoImg.setTag(audio.getImgUrl());
                ImageHelper.displayImage(payInfoImg, audio.getImgUrl(), R.drawable.home_album_normal);
            }
        }
        // Keeps the landscape list's highlighted row on the shared video index.
        if (horAdapter != null) {
            horAdapter.setSelectPosition(PersistentPlayVideoListWrapper.getInstance().getIndex());
            horAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (IMediaOpertion.operation != null && !isVoid) {
            long duration = IMediaOpertion.operation.getDuration();
            long position = (seekBar.getProgress() * duration) / 100;
            songTiem.setText(formatter.format(position));
            songTiemHead.setText(formatter.format(position));
            video_current_time_land.setText(formatter.format(position));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        PersistentPlayListWrapper.getInstance().getViewCurrentAudio();
        if (IMediaOpertion.operation != null) {
            handler.removeMessages(MSG_PROGRESS);
        }
    }

    /**
     * This converts the 0–100 bar position into milliseconds, seeks the video view, or the audio
     * player in audio mode, then restarts the refresh loop. For example, progress 50 on a 180,000 ms item seeks
     * to 90,000.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (videoItemView != null) {
            long duration = videoItemView.getDurations();
            long position = (seekBar.getProgress() * duration) / 100;
            videoItemView.seekTo((int) position);

        }
        PersistentPlayListWrapper.getInstance().getViewCurrentAudio();
        if (IMediaOpertion.operation != null) {
            if (!isVoid) {
                long duration = IMediaOpertion.operation.getDuration();
                long position = (seekBar.getProgress() * duration) / 100;
                IMediaOpertion.operation.seekTo(position);
            }
            handler.sendEmptyMessage(MSG_PROGRESS);
        }
    }

    /**
     * Reads position and duration from the video view when one exists, else from the shared
     * player, and writes the same values to all three bars and labels. Progress is current /
     * duration * 100 in float: 45,000 of 180,000 gives 25. A zero duration yields NaN (cast to 0)
     * or Infinity (cast to Integer.MAX_VALUE), and setProgress clamps to the bar's range.
     */
    private void updateProgress() {
        if (videoItemView != null) {
            current = videoItemView.getCurrentPositions();
            duration = videoItemView.getDurations();
        } else {
            current = IMediaOpertion.operation.getPlayingPostion();
            duration = IMediaOpertion.operation.getDuration();
        }
        int progress = (int) (current * 1.0f / duration * 100);
        songTiem.setText(formatter.format(current));
        songTiemHead.setText(formatter.format(current));
        video_current_time_land.setText(formatter.format(current));
        // The mm:ss text is always five characters, so the total label is skipped only when
        // current formats as 00:00: under one second, or at whole hours, because minutes wrap.
        if (!formatter.format(current).endsWith("00:00")) {
            video_count_time_land.setText(formatter.format(duration));
        }
        seek_bar.setProgress(progress);
        seek_barHead.setProgress(progress);
        seek_bar_play_land.setProgress(progress);
    }

    /**
     * What codes for the handler below: MSG_PROGRESS drives the refresh loop, UPDATE_HOME_DATE
     * rebuilds the list, MSG_CHANGE syncs the landscape list, MSG_LOCKSTOP enters full screen.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_DOWNLOAD = 2;
    private static final int MSG_SHOW_VIEW_BG = 3;
    private static final int UPDATE_HOME_DATE = 3;
    private static final int MSG_PLAY_NEXT = 4;
    private static final int MSG_PLAY_PRE = 5;
    private static final int MSG_CHANGE = 7;
    private static final int MSG_LOCKSTOP = 10;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment; the view updates in these cases depend on that.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // The loop stops when in audio mode with another page's play list active.
                    // Otherwise it refreshes and reposts itself every 200 ms until a pause, stop,
                    // error, drag, completion or onDestroy removes MSG_PROGRESS.
                    if ((isContainType() && !isVoid)) {
                    } else {
                        updateProgress();
                        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 200);
                    }
                    break;
                case UPDATE_HOME_DATE:
                    initSuggestScenes();
                    break;
                // Highlights and scrolls to the shared video index in the landscape list;
                // horAdapter exists by then because only the landscape branch sends this.
                case MSG_CHANGE:
                    horAdapter.setSelectPosition(PersistentPlayVideoListWrapper.getInstance().getIndex());
                    horAdapter.notifyDataSetChanged();
                    horLv.scrollToPosition(PersistentPlayVideoListWrapper.getInstance().getIndex());
                    Trace.i("--------", "------------ 显示视频图----" + " 显示视频图" + PersistentPlayVideoListWrapper.getInstance().getIndex());
                    break;
                // Moves the video into the full-screen layout after the 6 s delay set by the
                // header tap. Unlike fullScreen, it does not make the overlay clickable.
                case MSG_LOCKSTOP:
                    if (videoItemView != null) {
                        full_screen_layout.setVisibility(View.VISIBLE);
                        fullVideoLayout.removeAllViews();
                        horVideoLayout.removeAllViews();
                        fullVideoLayout.addView(videoItemView);
                    }
                    break;
            }
        }
    };
    /**
     * Set by onItemClick so the next onPlayStart does not scroll the landscape list away from the
     * row the user tapped; onPlayStart clears it.
     */
    private boolean isItemClick = false;
    /**
     * One observer serves both dispatchers; playMusic and onResume decide where it is registered.
     * Its callbacks write the "play" and "pause" tags on the play buttons that onClick reads to
     * choose pause or resume.
     */
    private AbstractPlayerStateObserver playerStateObserver = new AbstractPlayerStateObserver() {

        @Override
        public void onPlayAudioChanged(AudioModel oldAudio, AudioModel newAudio) {
            super.onPlayAudioChanged(oldAudio, newAudio);

            // The current item comes from the video wrapper in video mode and from the audio
            // wrapper otherwise.
            AudioModel currentModel = isVoid ? PersistentPlayVideoListWrapper.getInstance().getAudioModel()
                    : PersistentPlayListWrapper.getInstance().getViewCurrentAudio();
            if (currentModel != null) {
                intdata(currentModel);
            }
        }

        @Override
        public void onListPlayComplete(AudioModel newAudio) {
            super.onListPlayComplete(newAudio);
            Trace.i("-------------+++" , "-----onListPlayComplete-------------------------");
            if (isVoid) {
                mediaPlayIv.setTag("");
                mediaPlayIv.setImageResource(R.drawable.selector_btn_home_player);
                mediaPlayIvHead.setTag("");
                mediaPlayIvHead.setImageResource(R.drawable.selector_btn_home_player);
                headVoidFl.removeAllViews();
                intdata(newAudio);
                headVoidPlayer.setVisibility(View.VISIBLE);
                headVoidFl.setVisibility(View.VISIBLE);
                headVoidPlayerIco.setVisibility(View.VISIBLE);
                handler.removeMessages(MSG_PROGRESS);
                seek_bar.setProgress(0);
                seek_barHead.setProgress(0);
                seek_bar_play_land.setProgress(0);
                songTiem.setText("00:00");
                songTiemHead.setText("00:00");
                video_current_time_land.setText("00:00");
            }
        }

        @Override
        public void onPlayStart(final AudioModel audio) {
            Trace.i("-------------+++" , "-----onPlayStart-------------------------");
            try {

                if (isVoid) {
                    mediaPlayIvLand.setTag("play");
                    mediaPlayIvLand.setImageResource(R.drawable.selector_btn_pause_category_player_land);
                    updateDownBtn(audio);

                    titleName.setText(audio.getTitle());
                    intdata(audio);
                    seek_bar.setEnabled(true);
                    seek_barHead.setEnabled(true);
                    seek_bar_play_land.setEnabled(true);
                    handler.sendEmptyMessage(MSG_PROGRESS);
                    mediaPlayIv.setTag("play");
                    mediaPlayIv.setImageResource(R.drawable.selector_btn_pause);
                    mediaPlayIvHead.setTag("play");
                    mediaPlayIvHead.setImageResource(R.drawable.selector_btn_pause);
                    if (!isItemClick) {
                        horLv.scrollToPosition(PersistentPlayVideoListWrapper.getInstance().getIndex());
                    }

                    isItemClick = false;
                } else {

                    seek_bar.setEnabled(true);
                    seek_barHead.setEnabled(true);
                    seek_bar_play_land.setEnabled(true);
                    handler.sendEmptyMessage(MSG_PROGRESS);
                    mediaPlayIv.setTag("play");
                    mediaPlayIv.setImageResource(R.drawable.selector_btn_pause);
                    mediaPlayIvHead.setTag("play");
                    mediaPlayIvHead.setImageResource(R.drawable.selector_btn_pause);
                    if (audio.downloadTaskId() != null) {
                        if (SharedPreferencesUtils.getIsCache(getActivity())) {
                            DownloadManager downloadManager = DownloadManager.getInstance();
                            downloadManager.addDownloadTask(audio);
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPlayStop(AudioModel audio) {
            super.onPlayStop(audio);
            Trace.i("-------------+++" , "-----onPlayStop-------------------------");
            mediaPlayIvLand.setTag("pause");
            mediaPlayIvLand.setImageResource(R.drawable.selector_video_land_play);
            handler.removeMessages(MSG_PROGRESS);
            seek_bar.setEnabled(false);
            seek_barHead.setEnabled(false);
            seek_bar_play_land.setEnabled(false);
            mediaPlayIv.setTag("pause");
            mediaPlayIv.setImageResource(R.drawable.selector_btn_home_player);
            mediaPlayIvHead.setTag("pause");
            mediaPlayIvHead.setImageResource(R.drawable.selector_btn_home_player);
        }

        @Override
        public void onPlayPause(AudioModel audio) {
            super.onPlayPause(audio);
            Trace.i("-------------+++" , "-----onPlayPause-------------------------");
            mediaPlayIvLand.setTag("pause");
            mediaPlayIvLand.setImageResource(R.drawable.selector_video_land_play);
            handler.removeMessages(MSG_PROGRESS);
            mediaPlayIv.setTag("pause");
            mediaPlayIv.setImageResource(R.drawable.selector_btn_home_player);
            mediaPlayIvHead.setTag("pause");
            mediaPlayIvHead.setImageResource(R.drawable.selector_btn_home_player);
        }

        @Override
        public void onPlayError(UBPlayerError error, AudioModel audio) {
            super.onPlayError(error, audio);
            Trace.i("-------------+++" , "-----onPlayError-------------------------");
            seek_bar.setEnabled(false);
            seek_barHead.setEnabled(false);
            seek_bar_play_land.setEnabled(false);
            handler.removeMessages(MSG_PROGRESS);
            UBToast.show("播放出错了！");
        }

        @Override
        public void onPlayPreparing(AudioModel audio) {
            super.onPlayPreparing(audio);
            Trace.i("-------------+++" , "-----onPlayPreparing-------------------------");
            if (isVoid) {
                if (videoItemView != null) {
                    if (videoItemView.getParent() != null) {
                        ((ViewGroup)videoItemView.getParent()).removeAllViews();
                    }
                    if (isOrientatn) {
                        if (full_screen_layout.getVisibility()==View.VISIBLE){
                            fullScreen();
                        }else {
                            headVoidFl.removeAllViews();
                            horVideoLayout.removeAllViews();

                            horVideoLayout.addView(videoItemView);
                        }

                    } else {
                        headVoidPlayer.setVisibility(View.GONE);
                        headVoidFl.removeAllViews();
                        headVoidFl.addView(videoItemView);

                    }
                    showVideoQuality(audio, videoItemView.getQuality());
                }

            }
        }

    };

    /**
     * Posted by playMusic with the page type of the page that started audio, and received by every
     * registered page including the sender. Pages of another group remove their observer, scroll
     * to the top, reset bars and show their own first item. Example: page 2 posts 2; page 1 takes
     * the second branch, fails its own-page test and resets, while page 2 itself does nothing.
     */
    public void onEventMainThread(RequestHomeAlbumIdsSuccess event) {
        // Value 10 is handled apart: pages 1 and 4 always show their first item and re-register
        // when the list is theirs, while pages 2, 0 and 3 re-register when it is theirs and
        // otherwise show their first item.
        if (event.isShowXimaLaya == 10) {
            PlayerStateEventDispatcher.getInstance().removePlayerStateObserver(playerStateObserver);
            seek_bar.setProgress(0);
            seek_barHead.setProgress(0);
            seek_bar_play_land.setProgress(0);
            try {
                if (pageType == 1 || pageType == 4) {
                    intPage(newHomeBean.getData().getData_morning().getList_player().get(0));
                    if (!isContainType()) {
                        PlayerStateEventDispatcher.getInstance().addPlayerStateObserver(playerStateObserver);
                    }

                } else if (pageType == 2) {
                    if (!isContainType()) {
                        PlayerStateEventDispatcher.getInstance().addPlayerStateObserver(playerStateObserver);
                    } else {
                        intPage(newHomeBean.getData().getData_noon().getList_player().get(0));
                    }

                } else if (pageType == 0 || pageType == 3) {
                    if (!isContainType()) {
                        PlayerStateEventDispatcher.getInstance().addPlayerStateObserver(playerStateObserver);
                    } else {
                        intPage(newHomeBean.getData().getData_night().getList_player().get(0));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (event.isShowXimaLaya == 1 || event.isShowXimaLaya == 4) {
            if (pageType == 1 || pageType == 4) {

            } else {
                try {
                    PlayerStateEventDispatcher.getInstance().removePlayerStateObserver(playerStateObserver);
                    mRecyclerView.smoothScrollToPosition(0);
                    seek_bar.setProgress(0);
                    seek_barHead.setProgress(0);
                    seek_bar_play_land.setProgress(0);
                    if (pageType == 2) {
                        intPage(newHomeBean.getData().getData_noon().getList_player().get(0));
                    } else if (pageType == 0 || pageType == 3) {
                        intPage(newHomeBean.getData().getData_night().getList_player().get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (event.isShowXimaLaya == 2) {
            if (pageType == 2) {

            } else {

                try {
                    PlayerStateEventDispatcher.getInstance().removePlayerStateObserver(playerStateObserver);
                    mRecyclerView.smoothScrollToPosition(0);
                    seek_bar.setProgress(0);
                    seek_barHead.setProgress(0);
                    seek_bar_play_land.setProgress(0);
                    if (pageType == 1 || pageType == 4) {
                        intPage(newHomeBean.getData().getData_morning().getList_player().get(0));
                    } else if (pageType == 0 || pageType == 3) {
                        intPage(newHomeBean.getData().getData_night().getList_player().get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (event.isShowXimaLaya == 0 || event.isShowXimaLaya == 3) {
            if (pageType == 0 || pageType == 3) {

            } else {
                try {
                    PlayerStateEventDispatcher.getInstance().removePlayerStateObserver(playerStateObserver);
                    mRecyclerView.smoothScrollToPosition(0);
                    seek_bar.setProgress(0);
                    seek_barHead.setProgress(0);
                    seek_bar_play_land.setProgress(0);
                    if (pageType == 1 || pageType == 4) {
                        intPage(newHomeBean.getData().getData_morning().getList_player().get(0));
                    } else if (pageType == 2) {
                        intPage(newHomeBean.getData().getData_noon().getList_player().get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Posted by playMusic in video mode before this page starts its video. Every other page tears
     * down its video view, leaves the video dispatcher and zeroes its bars; the sender ignores its
     * own event because the types match.
     */
    public void onEventMainThread(HomeStopPlay event) {
        if (event.type != pageType) {
            if (videoItemView != null) {
                videoItemView.stop();
                videoItemView.overPlay();
                videoItemView.onDestroy();
                videoItemView = null;
            }
            PlayerStateVoidEventDispatcher.getInstance().removePlayerStateObserver(playerStateObserver);
            seek_bar.setProgress(0);
            seek_barHead.setProgress(0);
            seek_bar_play_land.setProgress(0);
        }
    }

    /**
     * While the locked full-screen layout shows, back does nothing here; otherwise, when a video
     * view exists, back forces portrait.
     */
    public void onEventMainThread(onBackPressedEvent event) {
        if (videoItemView != null && full_screen_layout.getVisibility() == View.VISIBLE) {
        } else {
            if (videoItemView != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Pages other than the one named by the event scroll to the top and pause a playing video.
     */
    public void onEventMainThread(RequestTopHomeItem event) {
        if (event.isShowXimaLaya != pageType) {
            mRecyclerView.smoothScrollToPosition(0);
            if (videoItemView != null) {
                if (videoItemView.isPlay()) {
                    videoItemView.pause();
                }
            }
        }
    }

    /**
     * Finds the row whose id equals the event value and updates the visible holder, read as an
     * article row, at layout position k + 1 because of the header. The adapter data is updated as
     * well, so a row that is off screen or rebound later shows the new counts.
     */
    public void onEventMainThread(PostComment event) {
        if (adapter == null) {
            return;
        }
        for (int k = 0; k < adapter.getData().size(); k++) {
            if (adapter.getData().get(k).getId() == event.getPosition()) {
                HomeDataAdapter.ViewHolder viewHolder = (HomeDataAdapter.ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(k+1);
                if (viewHolder != null) {
                    String numb = "" + event.comment;
                    ((HomeDataAdapter.ArticleHolder) viewHolder).articlePinhglun.setText(numb);
                    ((HomeDataAdapter.ArticleHolder) viewHolder).articleHymn.setText("" + event.getType());
                    if (event.isHasPost()) {
                        ((HomeDataAdapter.ArticleHolder) viewHolder).article_hym.setImageResource(R.drawable.ico_home_dianzan_pass);
                    } else {
                        ((HomeDataAdapter.ArticleHolder) viewHolder).article_hym.setImageResource(R.drawable.ico_home_dianzan_normal);

                    }
                }
                adapter.HomeDataAdapterDf(k, event.getComment(), event.getType(), event.isHasPost());

            }
        }
    }

    /**
     * Same lookup as the article handler, for audio rows: only the comment count is patched in the
     * visible holder and in the adapter data.
     */
    public void onEventMainThread(PostAudioComment event) {
        if (adapter == null) {
            return;
        }
        for (int k = 0; k < adapter.getData().size(); k++) {
            if (adapter.getData().get(k).getId() == event.getPosition()) {
                HomeDataAdapter.ViewHolder viewHolder = (HomeDataAdapter.ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(k+1);

                String numb = "" + event.comment;
                if (viewHolder != null) {
                    ((HomeDataAdapter.AudioHolder) viewHolder).audioPinhglun.setText(numb);
                }

                adapter.HomeDataAdapterDf(k, event.getComment());
            }
        }
    }

    /**
     * Type 1 opens the article page for a result with request code 1; any other type opens the
     * comment list with COMMENT_NUM. Both carry pageType and position so the returned counts can
     * be matched to this page and row.
     */
    private void goCommentToActivity(final HomeModel mDataModel, final int position, int type) {
        if (type == 1) {
            StatisticsHelper.onClickEvent(7, mDataModel.getId(), 28);
            Bundle bundle = new Bundle();
            ChildArticleModel articleModel = new ChildArticleModel();
            articleModel.setTitle(mDataModel.getTitle());
            articleModel.setUrl(mDataModel.getUrl());
            articleModel.setShareUrl(mDataModel.getShareUrl());
            articleModel.setImgUrl(mDataModel.getImgUrl());
            articleModel.setSourcesId(mDataModel.getSourcesId());
            articleModel.setPostCount((int) mDataModel.getPostCount());
            articleModel.setCommentCount((int) mDataModel.getCommentCount());
            articleModel.setId((int) mDataModel.getId());
            articleModel.setHasPost(true);
            articleModel.setShareType(Shareable.ShareType.ARTICLE_FILTER);
            WebViewDataModel dataModel = WebViewDataModel.Builder.buildForArticle(articleModel);
            dataModel.setSourcestype(pageType);
            dataModel.setPosition(position);
            dataModel.setCommentCount((int) mDataModel.getCommentCount());
            bundle.putSerializable("bean", dataModel);
            showActivityForResult(getActivity(), WebActivity.class, bundle, 1);
        } else {
            Bundle bundle = new Bundle();
            mDataModel.setSourcestype(pageType);
            mDataModel.setPosition(position);
            bundle.putSerializable("bundle_audio", mDataModel);
            showActivityForResult(getActivity(), CommentListActivity.class, bundle, COMMENT_NUM);
        }
    }

    /**
     * The unpaid toast only warns; navigation to an album page follows in every case. Video items
     * open the video album by album id, album items the album by their own id, album_video the
     * video album by own id, and anything else the album by album id.
     */
    private void goToPayActivity(HomeModel mDataModel, final int position) {

        if (mDataModel.getIsCharge() == 1 || mDataModel.getAlbumType() == 10) {
            if (mDataModel.getBuyStatus() != 2) {
                Toast.makeText(getActivity(), "视频未付费，请购买专辑", Toast.LENGTH_LONG).show();
            }
        }
        Trace.d("--------", "------------homeModel-onDehomeModelstroy----getIsCharge" + mDataModel.getIsCharge());
        Trace.d("--------", "------------homeModel-onDehomeModelstroy----homeModel" + mDataModel.getBuyStatus());
        Trace.d("--------", "------------homeModel-onDehomeModelstroy----homeModel" + mDataModel.getAlbumType());
        if (mDataModel.getType().equals(VIDEO)) {
            StatisticsHelper.onClickEvent(3, mDataModel.getId(), 28);
            Bundle bundle = new Bundle();
            bundle.putString("albumid", "" + mDataModel.getAlbumId());
            bundle.putString("ispay", "pay");
            showActivity(getActivity(), PayAlbumVideoActivity.class, bundle);
        } else if (mDataModel.getType().equals(SITEM_TYPE_ALBUM)) {
            StatisticsHelper.onClickEvent(3, mDataModel.getId(), 28);
            Bundle bundle = new Bundle();
            bundle.putString("albumid", "" + mDataModel.getId());
            if (mDataModel.getAlbumType() == 10) {
                bundle.putString("ispay", "pay");
            } else {
                bundle.putString("ispay", "free");
            }

            showActivity(getActivity(), PayAlbumActivity.class, bundle);
        } else if (mDataModel.getType().equals(ALBUM_VIDEO)) {

            StatisticsHelper.onClickEvent(3, mDataModel.getId(), 28);
            Bundle bundle = new Bundle();
            bundle.putString("albumid", "" + mDataModel.getId());
            bundle.putString("ispay", "pay");
            showActivity(getActivity(), PayAlbumVideoActivity.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("albumid", "" + mDataModel.getAlbumId());
            bundle.putString("ispay", "pay");
            showActivity(getActivity(), PayAlbumActivity.class, bundle);
        }
    }

    /**
     * Routes a list tap by item type. Unpaid charged videos and audios go to their album's
     * purchase page; other videos open the vertical player, audio starts a one-item cycling play
     * list, albums open by their own id, banners open a web page, and any other type opens as an
     * article.
     */
    private void goToActivity(HomeModel mDataModel) {

        if (mDataModel.getType().equals(VIDEO)) {
            if (mDataModel.getIsCharge() == 1 && mDataModel.getBuyStatus() != 2) {
                Toast.makeText(getActivity(), "视频未付费，请购买专辑", Toast.LENGTH_LONG).show();
                StatisticsHelper.onClickEvent(3, mDataModel.getId(), 28);
                Bundle bundle = new Bundle();
                bundle.putString("albumid", "" + mDataModel.getAlbumId());
                bundle.putString("ispay", "pay");
                showActivity(getActivity(), PayAlbumVideoActivity.class, bundle);

            } else {
                List<AudioModel> videos = new ArrayList<>();
                videos.add(mDataModel);
                Bundle bundle = new Bundle();
                bundle.putString("pageName", "home");
                bundle.putSerializable("HomeModel", mDataModel);

                showActivity(getActivity(), VerticalScreenPlayActivity.class, bundle);

            }
        } else if (mDataModel.getType().equals(ALBUM_VIDEO)) {

            StatisticsHelper.onClickEvent(3, mDataModel.getId(), 28);
            Bundle bundle = new Bundle();
            bundle.putString("albumid", "" + mDataModel.getId());
            if (mDataModel.getAlbumType() == 10) {
                bundle.putString("ispay", "pay");
            } else {
                bundle.putString("ispay", "free");
            }
            showActivity(getActivity(), PayAlbumVideoActivity.class, bundle);
        } else if (mDataModel.getType().equals(SITEM_TYPE_ALBUM)) {
            StatisticsHelper.onClickEvent(3, mDataModel.getId(), 28);
            Bundle bundle = new Bundle();
            bundle.putString("albumid", "" + mDataModel.getId());
            if (mDataModel.getAlbumType() == 10) {
                bundle.putString("ispay", "pay");
            } else {
                bundle.putString("ispay", "free");
            }

            showActivity(getActivity(), PayAlbumActivity.class, bundle);
        } else if (mDataModel.getType().equals(SITEM_TYPE_AUDIO)) {

            if (mDataModel.getIsCharge() == 1 && mDataModel.getBuyStatus() != 2) {
                Toast.makeText(getActivity(), "单曲未付费，请购买专辑", Toast.LENGTH_LONG).show();

                StatisticsHelper.onClickEvent(3, mDataModel.getId(), 28);
                Bundle bundle = new Bundle();
                bundle.putString("albumid", "" + mDataModel.getAlbumId());
                bundle.putString("ispay", "pay");
                showActivity(getActivity(),PayAlbumActivity.class,bundle);

            } else {
                StatisticsHelper.onClickEvent(1, mDataModel.getId(), 28);
                List<AudioModel> list = new ArrayList<>();
                list.add(mDataModel);
                // A single-item list at index 0 in cycle mode, filtered against unpaid items.
                PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                        .setIndex(0l)
                        .setAudios(list)
                        .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                        .setUBPlaySource(AbstractPlayList.UBPlaySource.SEARCH)
                        .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                        .build();
                RouterMusicPlayerActivityHelper.startMusicPlayerActivity(getActivity(), config);
            }
        } else if (mDataModel.getType().equals(SITEM_TYPE_BANNER)) {
            StatisticsHelper.onClickEvent(15, mDataModel.getId(), 28);
            // Jump type 2 always opens the external-link activity; type 1 uses it only when
            // is_youxuan is 1 and otherwise opens WebActivity with a banner model; other jump
            // types record the statistic only.
            if (mDataModel.getJumpType() == 2) {
                //外链
                Trace.i("YouzanFragment", "url" + mDataModel.getJumpUrl());
                Intent intent = new Intent(getActivity(), YouzanActivity.class);
                intent.putExtra("url", mDataModel.getJumpUrl());
                intent.putExtra("pageTag", "newhomeitem");
                context.startActivity(intent);

            } else if (mDataModel.getJumpType() == 1) {
                if (mDataModel.getIs_youxuan() == 1) {
                    Intent intent = new Intent(getActivity(), YouzanActivity.class);
                    intent.putExtra("url", mDataModel.getJumpUrl());
                    intent.putExtra("pageTag", "newhomeitem");
                    context.startActivity(intent);
                } else {
                    WebViewDataModel webViewDataModel = WebViewDataModel.Builder.build(mDataModel.getTitle(), mDataModel.getJumpUrl(), Shareable.ShareType.BANNER);
                    WebActivity.start(getActivity(), webViewDataModel);

                }

            }

        } else {
            StatisticsHelper.onClickEvent(7, mDataModel.getId(), 28);
            Bundle bundle = new Bundle();
            ChildArticleModel articleModel = new ChildArticleModel();
            articleModel.setTitle(mDataModel.getTitle());
            articleModel.setUrl(mDataModel.getUrl());
            articleModel.setShareUrl(mDataModel.getShareUrl());
            articleModel.setImgUrl(mDataModel.getImgUrl());
            articleModel.setSourcesId(mDataModel.getSourcesId());
            articleModel.setPostCount((int) mDataModel.getPostCount());
            articleModel.setCommentCount((int) mDataModel.getCommentCount());
            articleModel.setId((int) mDataModel.getId());
            articleModel.setHasPost(true);
            articleModel.setShareType(Shareable.ShareType.ARTICLE_FILTER);
            WebViewDataModel dataModel = WebViewDataModel.Builder.buildForArticle(articleModel);
            bundle.putSerializable("bean", dataModel);
            showActivityForResult(getActivity(), WebActivity.class, bundle, 1);

        }
    }

    // Returns false when the current play list was started from this page's own home album.
    private boolean isContainType() {
        // Defaults to true, so with no play list at all the page acts as if the list were someone
        // else's. A play list with pageType 2 and source ordinal 14 returns false; the same list
        // on a morning page returns true. Page types outside 0–4 return false whenever a list
        // exists.
        boolean isContainType = true;
        if (PersistentPlayListWrapper.getInstance().getAbstractPlayList() != null) {
            if (pageType == 1 || pageType == 4) {
                if (PersistentPlayListWrapper.getInstance().getAbstractPlayList().getPlaySource().ordinal() == 13) {
                    isContainType = false;
                }
            } else if (pageType == 2) {
                if (PersistentPlayListWrapper.getInstance().getAbstractPlayList().getPlaySource().ordinal() == 14) {
                    isContainType = false;
                }
            } else if (pageType == 0 || pageType == 3) {
                if (PersistentPlayListWrapper.getInstance().getAbstractPlayList().getPlaySource().ordinal() == 15) {
                    isContainType = false;
                }
            } else {
                isContainType = false;
            }
        }
        return isContainType;
    }

    /**
     * Set only by intHeadViewShow; chooses between the video view and the shared audio player for
     * every control on the page.
     */
    private boolean isVoid = false;
    /**
     * URL most recently handed to the video view.
     */
    String path;

    /**
     * Starts this page's section from its first item. Video mode first tells other pages to stop
     * their video, joins the video dispatcher, loads the section into the shared video wrapper at
     * index 0 and plays in the header. Audio mode builds a cycling play list with the section's
     * source and scene id 1, 2 or 3. Afterwards video mode sets a completion listener and the
     * pause icons, and audio mode checks the list exists, notifies other pages and starts the
     * current item.
     */
    private void playMusic() {

        if (isVoid) {
            EventBus.getDefault().post(new HomeStopPlay(pageType));
            PlayerStateVoidEventDispatcher.getInstance().addPlayerStateObserver(playerStateObserver);
        }
        if (pageType == 1 || pageType == 4) {

            if (isVoid) {
                voidWrapper = PersistentPlayVideoListWrapper.getInstance();
                voidWrapper.setList(newHomeBean.getData().getData_morning().getList_player());
                voidWrapper.setIndex(0);
                if (videoItemView == null) {
                    videoItemView = new VideoPlayView(getActivity());
                    videoItemView.setClickable(false);
                }
                // A reused view may still sit in the landscape or full-screen layout, and a view
                // can have only one parent.
                if (videoItemView.getParent() != null) {
                    ((ViewGroup) videoItemView.getParent()).removeAllViews();
                }
                headVoidPlayer.setVisibility(View.GONE);
                headVoidFl.removeAllViews();
                headVoidFl.addView(videoItemView);
                videoItemView.setShowContoller(false);
                // The label is set for quality 0, while the URL below follows the view's current
                // quality.
                showVideoQuality(newHomeBean.getData().getData_morning().getList_player().get(0), 0);
                path = getPlayUrl(newHomeBean.getData().getData_morning().getList_player().get(0),videoItemView.getQuality());
                videoItemView.start(path);
                handler.sendEmptyMessage(MSG_PROGRESS);
            } else {
                SceneModel sceneModel = new SceneModel();
                sceneModel.setId(1L);
                PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                        .setIndex(0)
                        .setAudios(newHomeBean.getData().getData_morning().getList_player())
                        .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                        .setUBPlaySource(AbstractPlayList.UBPlaySource.HOME_ALBUM_ONE)
                        .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                        .setSceneModel(sceneModel)
                        .build();
                RouterMusicPlayerActivityHelper.startMusicPlayer(config);
            }
        } else if (pageType == 2) {
            if (isVoid) {
                voidWrapper = PersistentPlayVideoListWrapper.getInstance();
                voidWrapper.setList(newHomeBean.getData().getData_noon().getList_player());
                voidWrapper.setIndex(0);
                if (videoItemView == null) {
                    videoItemView = new VideoPlayView(getActivity());
                    videoItemView.setClickable(false);
                }
                if (videoItemView.getParent() != null) {
                    ((ViewGroup) videoItemView.getParent()).removeAllViews();
                }
                headVoidPlayer.setVisibility(View.GONE);
                headVoidFl.removeAllViews();
                headVoidFl.addView(videoItemView);
                videoItemView.setShowContoller(false);
                showVideoQuality(newHomeBean.getData().getData_noon().getList_player().get(0),0);
                path = getPlayUrl(newHomeBean.getData().getData_noon().getList_player().get(0),videoItemView.getQuality());
                videoItemView.start(path);
                handler.sendEmptyMessage(MSG_PROGRESS);
            } else {
                SceneModel sceneModel = new SceneModel();
                sceneModel.setId(2L);
                PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                        .setIndex(0)
                        .setAudios(newHomeBean.getData().getData_noon().getList_player())
                        .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                        .setUBPlaySource(AbstractPlayList.UBPlaySource.HOME_ALBUM_TWO)
                        .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                        .setSceneModel(sceneModel)
                        .build();
                RouterMusicPlayerActivityHelper.startMusicPlayer(config);
            }
        } else if (pageType == 0 || pageType == 3) {
            if (isVoid) {
                voidWrapper = PersistentPlayVideoListWrapper.getInstance();
                voidWrapper.setList(newHomeBean.getData().getData_night().getList_player());
                voidWrapper.setIndex(0);
                if (videoItemView == null) {
                    videoItemView = new VideoPlayView(getActivity());
                    videoItemView.setClickable(false);
                }
                if (videoItemView.getParent() != null) {
                    ((ViewGroup) videoItemView.getParent()).removeAllViews();
                }
                headVoidPlayer.setVisibility(View.GONE);
                headVoidFl.removeAllViews();
                headVoidFl.addView(videoItemView);
                videoItemView.setShowContoller(false);
                showVideoQuality(newHomeBean.getData().getData_night().getList_player().get(0),0);
                path = getPlayUrl(newHomeBean.getData().getData_night().getList_player().get(0),videoItemView.getQuality());
                videoItemView.start(path);

                handler.sendEmptyMessage(MSG_PROGRESS);
            } else {
                SceneModel sceneModel = new SceneModel();
                sceneModel.setId(3L);
                PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                        .setIndex(0)
                        .setAudios(newHomeBean.getData().getData_night().getList_player())
                        .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                        .setUBPlaySource(AbstractPlayList.UBPlaySource.HOME_ALBUM_THRESS)
                        .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                        .setSceneModel(sceneModel)
                        .build();
                RouterMusicPlayerActivityHelper.startMusicPlayer(config);

                Trace.d("pageType", "-----------------playMusic3");
            }
        }
        if (isVoid) {
            // On completion the view is dropped and the poster shown, so the next tap creates a
            // fresh view.
            videoItemView.setCompletionListener(new VideoPlayView.CompletionListener() {
                @Override
                public void completion(IMediaPlayer mp) {
                    videoItemView.overPlay();
                    headVoidFl.removeAllViews();
                    headVoidPlayer.setVisibility(View.VISIBLE);
                    videoItemView = null;
                }
            });
            mediaPlayIv.setTag("play");
            mediaPlayIv.setImageResource(R.drawable.selector_btn_pause);
            mediaPlayIvHead.setTag("play");
            mediaPlayIvHead.setImageResource(R.drawable.selector_btn_pause);
        } else {
            listWrapper = PersistentPlayListWrapper.getInstance();
            // When the play list could not be built, a toast is shown and no event, observer or
            // playback follows.
            if (listWrapper.getAbstractPlayList() == null) {
                UBToast.show("播单创建失败!");
                return;
            }
            scene = listWrapper.getCurrentScene();
            EventBus.getDefault().post(new RequestHomeAlbumIdsSuccess(pageType));
            PlayerStateEventDispatcher.getInstance().addPlayerStateObserver(playerStateObserver);
            IMediaOpertion.operation.play(listWrapper.getPlayerCurrentAuido(), false);
        }

        if (videoItemView != null) {
            videoItemView.setShowContoller(false);
        }

    }

    /**
     * Shows an item in the header without touching the landscape list: cover reloaded only when
     * its URL changes, both titles and the three heart icons.
     */
    private void intPage(final AudioModel audioModel) {

        if (payInfoImg.getTag() == null) {
            payInfoImg.setTag(audioModel.getImgUrl());
            ImageHelper.displayImage(payInfoImg, audioModel.getImgUrl(), R.drawable.home_album_normal);
        } else {
            if (!payInfoImg.getTag().equals(audioModel.getImgUrl())) {
                payInfoImg.setTag(audioModel.getImgUrl());
                ImageHelper.displayImage(payInfoImg, audioModel.getImgUrl(), R.drawable.home_album_normal);
            }
        }
        songName.setText(audioModel.getTitle());
        songNameHead.setText(audioModel.getTitle());
        if (!AudioHelper.Favorite.isFavorite(audioModel)) {
            songLove.setImageResource(R.drawable.ico_home_xihuan_normal);
            songLoveHead.setImageResource(R.drawable.ico_home_xihuan_normal);
            video_like_play_land.setImageResource(R.drawable.selector_video_like);
        } else {
            Trace.d("--------", "------------audioModel-111111----audioModel" + audioModel.getId());
            songLoveHead.setImageResource(R.drawable.ico_home_xihuan_press);
            songLove.setImageResource(R.drawable.ico_home_xihuan_press);
            video_like_play_land.setImageResource(R.drawable.video_player_liked);
        }
    }

    /**
     * A like from the player buttons only updates the player icons. Otherwise each id in the
     * event, parsed as a long, is matched against the list; a visible audio row gets the liked
     * icon and its count is read from the text and incremented, for example 12 becomes 13, both on
     * screen and in the adapter. Rows off screen are skipped.
     */
    public void onEventMainThread(CollectionsAddSuccessEvent event) {

        if (isLove) {
            songLove.setImageResource(R.drawable.ico_home_xihuan_press);
            songLoveHead.setImageResource(R.drawable.ico_home_xihuan_press);
            video_like_play_land.setImageResource(R.drawable.video_player_liked);
            isLove = false;
        } else if (adapter != null) {
            for (int i = 0; i < event.list.size(); i++) {
                for (int k = 0; k < adapter.getData().size(); k++) {
                    if (adapter.getData().get(k).getId() == Long.parseLong(event.list.get(i))) {
                        HomeDataAdapter.ViewHolder viewHolder = (HomeDataAdapter.ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(k+1);
                        if (viewHolder == null) {
                            continue;
                        }
                        ((HomeDataAdapter.AudioHolder) viewHolder).love_audio.setImageResource(R.drawable.ico_home_zhuanji_xihuan_true);
                        int num = Integer.parseInt(((HomeDataAdapter.AudioHolder) viewHolder).audioHymn.getText().toString());
                        ((HomeDataAdapter.AudioHolder) viewHolder).audioHymn.setText("" + (num + 1));
                        adapter.HomeDataAdapterLove(k, (num + 1), true);

                    }
                }
            }
        }

    }

    /**
     * Mirror of the add handler: player icons revert when isLove is set, otherwise visible
     * matching audio rows get the normal icon and a count lowered by one.
     */
    public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
        if (isLove) {
            songLove.setImageResource(R.drawable.ico_home_xihuan_normal);
            songLoveHead.setImageResource(R.drawable.ico_home_xihuan_normal);
            video_like_play_land.setImageResource(R.drawable.selector_video_like);
            isLove = false;
        } else if (adapter != null) {
            for (int i = 0; i < event.list.size(); i++) {
                for (int k = 0; k < adapter.getData().size(); k++) {
                    if (adapter.getData().get(k).getId() == Long.parseLong(event.list.get(i))) {
                        HomeDataAdapter.ViewHolder viewHolder = (HomeDataAdapter.ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(k+1);
                        if (viewHolder == null) {
                            continue;
                        }
                        ((HomeDataAdapter.AudioHolder) viewHolder).love_audio.setImageResource(R.drawable.ico_home_zhuanji_xihuan_normal);
                        int num = Integer.parseInt(((HomeDataAdapter.AudioHolder) viewHolder).audioHymn.getText().toString());
                        ((HomeDataAdapter.AudioHolder) viewHolder).audioHymn.setText("" + (num - 1));
                        adapter.HomeDataAdapterLove(k, (num - 1), false);
                    }
                }
            }
        }
    }

    /**
     * Cancels the pending delayed lock, makes the overlay clickable so taps toggle the unlock
     * view, and moves an existing video view into the full-screen layout with its controller
     * hidden.
     */
    private void fullScreen() {
        handler.removeMessages(MSG_LOCKSTOP);
        click.setClickable(true);
        qualityLayout.setVisibility(View.GONE);
        if (videoItemView != null) {
            if (videoItemView.getParent() != null) {
                ((ViewGroup) videoItemView.getParent()).removeAllViews();
            }
            full_screen_layout.setVisibility(View.VISIBLE);
            hor_screen_play.setVisibility(View.VISIBLE);
            fullVideoLayout.removeAllViews();
            fullVideoLayout.addView(videoItemView);
            videoItemView.setShowContoller(false);
        }
    }

    /**
     * Queues the download only when the URL is null or contains "http" and the item has a task id,
     * then records the statistic and shows a toast.
     */
    private void download(AudioModel viewCurrentAudio) {

        if (viewCurrentAudio.getUrl() == null || viewCurrentAudio.getUrl().contains("http")) {
            if (viewCurrentAudio.downloadTaskId() != null) {
                DownloadManager downloadManager = DownloadManager.getInstance();
                downloadManager.addDownloadTask(viewCurrentAudio);

                    StatisticsHelper.audioDownloadEvent(context, viewCurrentAudio, 19);

                ActionBarToastHelper.showToastDownload( "正在离线" + viewCurrentAudio.getTitle());
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (videoItemView == null) {
            return;
        }
        isItemClick = true;
        horAdapter.setSelectPosition(position);
        horAdapter.notifyDataSetChanged();
        PersistentPlayVideoListWrapper.getInstance().setIndex(position);
        showVideoQuality(PersistentPlayVideoListWrapper.getInstance().getAudioModel(),videoItemView.getQuality());
        path=getPlayUrl(PersistentPlayVideoListWrapper.getInstance().getAudioModel(),videoItemView.getQuality());
        videoItemView.start(path);

    }

    /**
     * Three states: not downloadable shows the disabled icon, downloaded shows the finished icon,
     * and both disable the button; otherwise the active icon is shown and the button enabled.
     */
    private void updateDownBtn(AudioModel audio) {
        if (!AudioHelper.Download.isCanDownload(audio)) {
            downloadLandIv.setImageResource(R.drawable.video_player_down_diss);
            downloadLandIv.setEnabled(false);
        } else if (AudioHelper.Download.isDownloaded(audio)) {
            downloadLandIv.setImageResource(R.drawable.video_player_downed);
            downloadLandIv.setEnabled(false);
        } else {
            downloadLandIv.setImageResource(R.drawable.selector_video_down);
            downloadLandIv.setEnabled(true);

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.btn_large:
                path= PersistentPlayVideoListWrapper.getInstance().getAudioModel().getUrl_large();
                if(!TextUtils.isEmpty(path)){
                    videoQuality.setText("高清");
                    videoItemView.pause();
                    changeCurrentPosition = videoItemView.getCurrentPositions();
                    horVideoLayout.removeAllViews();
                    horVideoLayout.addView(videoItemView);
                    videoItemView.start(path);
                    videoItemView.seekTo((int) changeCurrentPosition);
                    videoItemView.setQuality(2);
                    qualityLayout.setVisibility(View.GONE);
                    Trace.i("-------------+++", "changeCurrentPosition--" + changeCurrentPosition);
                }
                break;
            case  R.id.btn_middle:
                path= PersistentPlayVideoListWrapper.getInstance().getAudioModel().getUrl_middle();
                if(!TextUtils.isEmpty(path)){
                    videoQuality.setText("标清");
                    videoItemView.pause();
                    changeCurrentPosition = videoItemView.getCurrentPositions();
                    horVideoLayout.removeAllViews();
                    horVideoLayout.addView(videoItemView);
                    videoItemView.start(path);
                    videoItemView.seekTo((int) changeCurrentPosition);
                    videoItemView.setQuality(0);
                    qualityLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_small:
                path= PersistentPlayVideoListWrapper.getInstance().getAudioModel().getUrl_small();
                if(!TextUtils.isEmpty(path)){
                    videoQuality.setText("流畅");
                    videoItemView.pause();
                    changeCurrentPosition = videoItemView.getCurrentPositions();
                    horVideoLayout.removeAllViews();
                    horVideoLayout.addView(videoItemView);
                    videoItemView.start(path);
                    videoItemView.seekTo((int) changeCurrentPosition);
                    videoItemView.setQuality(1);
                    qualityLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the quality label and qualityTag from the model's URLs. A single URL greys the label
     * and blocks the picker; no URLs shows the large label, also greyed. The tag picks the first
     * non-empty URL in priority order: 0 middle, large, small; 1 small, middle, large; 2 large,
     * middle, small. A model with only a small URL and tag 2 shows the small label.
     */
    private void showVideoQuality(AudioModel showModel,int tag) {
        if(getSelectUrl(showModel).size()>0){
            if (getSelectUrl(showModel).size() == 1) {
                qualityTag=true;
                videoQuality.setTextColor(getResources().getColor(R.color.color_9a9a9a));
            } else {
                qualityTag=false;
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
        }else{
            videoQuality.setText("高清");
            qualityTag=true;
            videoQuality.setTextColor(getResources().getColor(R.color.color_9a9a9a));
        }
    }

    /**
     * Collects the non-empty quality URLs in middle, large, small order; callers use only the
     * count.
     */
    private List<String> getSelectUrl(AudioModel auModel) {
        List<String> selectPath = new ArrayList<>();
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
    /**
     * Chooses a URL with the same priority orders as showVideoQuality, falling back to the plain
     * URL when all three are empty. Tag 1 with an empty small URL and a set middle URL returns the
     * middle one; a tag outside 0–2 returns an empty string.
     */
    private String getPlayUrl(AudioModel homeModel,int playUrlTag ) {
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
     * Shows a radio button only for qualities that have a URL, then checks the one matching the
     * current label; any other label text checks the large button.
     */
    private void showCheckBox(AudioModel auModel) {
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
        if (videoQuality.getText().toString().equals("流畅")) {
            btnSmall.setChecked(true);
        } else if (videoQuality.getText().toString().equals("标清")) {
            btnMiddle.setChecked(true);
        } else {
            btnLarge.setChecked(true);
        }
    }

}
