/*
 * Drives the full-screen player. onCreate reads the extras, registers for EventBus events and
 * player-state callbacks, builds the views, fragments, page dots and seek bar, and then asks the
 * player to play the list's current audio. Buttons and title follow getViewCurrentAudio, while
 * playback starts from getPlayerCurrentAuido. Player callbacks hop to the UI thread and refresh
 * through updatePlayBtn and onAudioChanged, and collection events redraw only the like button. One
 * handler carries a 500 ms position loop that runs from onResume or onPlayStart until onPause,
 * plus popup and share messages; onDestroy undoes both registrations and clears the handler.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.CommonFragmentAdapter;
import cn.bramevan.bramevan.bean.UserAct;
import cn.bramevan.bramevan.mediapalyer.player.enums.UBPlayerError;
import cn.bramevan.bramevan.mediapalyer.player.impl.AbstractPlayerStateObserver;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.player.notifications.PlayerStateEventDispatcher;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.AudioHelper;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsIdsRequestSuccessEvent;
import cn.bramevan.bramevan.transaction.event.UpdateMusicPlayerAceivityEvent;
import cn.bramevan.bramevan.ui.activities.account.LoginActivity;
import cn.bramevan.bramevan.ui.activities.account.MyKtvActivity;
import cn.bramevan.bramevan.ui.activities.setting.TimingClosureActivity;
import cn.bramevan.bramevan.ui.fragment.player.DetailsFragment;
import cn.bramevan.bramevan.ui.fragment.player.LyricFragment;
import cn.bramevan.bramevan.ui.fragment.player.PlayListFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.FragmentViewPager;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.ActionBarToastHelper;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.popupwindow.PlayListPopupWindow;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.OptionBarClick;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TMemoryCache;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import de.greenrobot.event.EventBus;

import git.dzc.downloadmanagerlib.download.DownloadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 音频播放器页面：播放 PersistentPlayListWrapper 中的当前列表。
 * Three pages (attributes, cover/lyrics, play list) over the controls. Playback itself goes through
 * IMediaOpertion.operation; the screen follows it through a PlayerStateEventDispatcher observer
 * and polls the position for the seek bar while it is shown.
 */
public class MusicPlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys as spelled; callers outside must send exactly these strings, and an absent flag
     * reads false.
     */
    private static final String EXTRA_SHOW_TOAST = "isNeedShowTost";
    private static final String EXTRA_LOCAL = "isMyLocal";
    /**
     * Request code for CommentListActivity; onActivityResult acts only on this code.
     */
    private static final int REQUEST_COMMENT = 6;

    /**
     * What values for handler; 100, 101 and 102 are taken by the share toasts in the same switch,
     * so new codes must avoid them.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_SHOW_POP_VIEW_BG = 8;
    private static final int POP_REFRESH_LIST = 9;

    private LyricFragment lyricFragment;
    private DetailsFragment detailsFragment;
    private PlayListFragment playListFragment;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Index 0 is the normal dot and index 1 the selected one; both onPageSelected and
     * initPageIndicatorView pick by that rule.
     */
    private int[] pageIndicatorId = {R.drawable.border_circle_page_indicator_normal, R.drawable.border_circle_page_indicator_press};
    /**
     * One dot per fragment, in page order; onPageSelected relies on dot i standing for page i.
     */
    private ArrayList<Button> pointViews = new ArrayList<>();
    /**
     * Formats milliseconds as minutes and seconds, e.g. 125000 becomes 02:05. Hours are not shown,
     * so 3725000 also shows 02:05.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
    {
        // UTC keeps the offset at zero; in a zone offset by half an hour, 0 ms would otherwise
        // print 30:00.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * 播放的音乐是否是本地下载的音乐，传给播放列表和每次播放。
     */
    private boolean isMyLocal = false;

    private CustomTextView currentTimeTv;
    private CustomTextView durationTv;
    private FragmentViewPager viewPager;
    private SeekBar seekBar;

    private ImageView playModeIv;
    private View shareBgView;
    private CustomTextView commentNumTv;
    private ImageView commentIv;
    private ImageView collectionIv;
    private ImageView downloadIv;
    private ImageView timerIv;
    private ImageView songListIv;
    private ImageView shareIv;
    private LinearLayout pageIndicatorLayout;
    private ImageView mediaPreIv;
    private ImageView mediaPlayIv;
    private ImageView mediaNextIv;
    private ImageView recordIv;

    /**
     * The last popup shown, or null; it is replaced on every song-list tap and checked with
     * isShowing before each use.
     */
    private PlayListPopupWindow playListPopupWindow;
    /**
     * Shared play-list singleton, assigned in onCreate before anything reads it.
     */
    private PersistentPlayListWrapper listWrapper;
    /**
     * Created with the activity so that onDestroy removes the same instance that onCreate added.
     */
    private PlayerStateObserver playerStateObserver = new PlayerStateObserver();
    /**
     * The seek bar stops following the player while the user drags it.
     */
    private boolean isTrackingTouch;

    /**
     * Repaints every dot on each selection, so only the dot of the new page is marked.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < pointViews.size(); i++) {
                pointViews.get(i).setBackgroundResource(pageIndicatorId[i == position ? 1 : 0]);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public static void startMusicPlayerActivity(Activity activity, boolean isNeedShowTost) {
        // Defaults to a list that is not local.
        startMusicPlayerActivity(activity, isNeedShowTost, false);
    }

    public static void startMusicPlayerActivity(Activity activity, boolean isNeedShowTost, boolean isMyLocal) {
        Intent intent = new Intent(activity, MusicPlayerActivity.class);
        intent.putExtra(EXTRA_SHOW_TOAST, isNeedShowTost);
        intent.putExtra(EXTRA_LOCAL, isMyLocal);
        activity.startActivity(intent);
    }

    /**
     * For callers without an activity (the application context), so the page opens in a new task.
     */
    public static void startMusicPlayerActivityNew(Context context, boolean isNeedShowTost) {
        Intent intent = new Intent(context, MusicPlayerActivity.class);
        intent.putExtra(EXTRA_SHOW_TOAST, isNeedShowTost);
        // Needed when the context is not an activity. The local flag is not sent, so a page opened
        // this way has isMyLocal false.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // The wrapper and local flag must be set before init, since initFragment passes isMyLocal
        // to PlayListFragment.
        listWrapper = PersistentPlayListWrapper.getInstance();
        isMyLocal = getIntent().getBooleanExtra(EXTRA_LOCAL, false);
        // Both registrations happen once here and are undone in onDestroy.
        EventBus.getDefault().register(this);
        PlayerStateEventDispatcher.getInstance().addPlayerStateObserver(playerStateObserver);
        init();
        // The toast also needs a current scene; without one, no toast appears but playback still
        // proceeds.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_TOAST, false) && listWrapper.getCurrentScene() != null) {
            UBToast.show("正在播放：" + listWrapper.getCurrentScene().getTitle());
        }
        // Runs after init, so any observer callback it causes finds the seek bar and fragments in
        // place.
        playCurrentAudio();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws everything that may have changed while another screen was on top, such as like
        // or download state.
        updateView();
        // Removing first keeps a single loop; each send would otherwise start another
        // self-rescheduling chain.
        handler.removeMessages(MSG_PROGRESS);
        handler.sendEmptyMessage(MSG_PROGRESS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the page is hidden.
        handler.removeMessages(MSG_PROGRESS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null clears every pending message, including the loop and the delayed background fades,
        // so none touches views after destruction.
        handler.removeCallbacksAndMessages(null);
        // Must be the same observer instance that was added in onCreate.
        PlayerStateEventDispatcher.getInstance().removePlayerStateObserver(playerStateObserver);
        EventBus.getDefault().unregister(this);
        // A popup still showing is dismissed, so its window does not outlive the activity.
        if (playListPopupWindow != null && playListPopupWindow.isShowing()) {
            playListPopupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CommentListActivity hands back the comment count of the audio it showed.
        if (requestCode == REQUEST_COMMENT && data != null) {
            // Acts on any result code as long as data came back; defaults are id -1 and count 0.
            // Example: id 42 and num 7 store "7" under audio_comment_42.
            long id = data.getLongExtra("id", -1);
            long num = data.getLongExtra("num", 0);
            TMemoryCache.getInstance().put("audio_comment_" + id, num + "");
            // Reads that key back and shows the new count.
            updateCommentView();
        }
    }

    private void init() {
        // initView must come first because every later step uses its fields. initFragment must
        // precede initPageIndicatorView, which counts fragmentList and reads the page set there.
        showBackButton();
        initView();
        goneLine();
        initFragment();
        initPageIndicatorView();
        initSeekBar();
    }

    private void initView() {
        recordIv = (ImageView) findViewById(R.id.recordIV);
        commentIv = (ImageView) findViewById(R.id.commentIv);
        commentNumTv = (CustomTextView) findViewById(R.id.commentNum);
        downloadIv = (ImageView) findViewById(R.id.downloadIv);
        timerIv = (ImageView) findViewById(R.id.timerIv);
        collectionIv = (ImageView) findViewById(R.id.collectionIv);
        playModeIv = (ImageView) findViewById(R.id.playModeIv);
        viewPager = (FragmentViewPager) findViewById(R.id.view_pager);
        shareIv = (ImageView) findViewById(R.id.shareIv);
        shareBgView = findViewById(R.id.play_list_bgView);
        currentTimeTv = (CustomTextView) findViewById(R.id.current_time_tv);
        durationTv = (CustomTextView) findViewById(R.id.duration_tv);
        pageIndicatorLayout = (LinearLayout) findViewById(R.id.page_indicator);
        mediaPreIv = (ImageView) findViewById(R.id.mediaPreviousIv);
        mediaPlayIv = (ImageView) findViewById(R.id.mediaPlayIv);
        mediaNextIv = (ImageView) findViewById(R.id.mediaNextIv);
        songListIv = (ImageView) findViewById(R.id.songListIv);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);

        // Forced visible; whether share is enabled is decided later in updateCommentView.
        shareIv.setVisibility(View.VISIBLE);
        // Every button goes to onClick, which switches on the view id.
        recordIv.setOnClickListener(this);
        commentIv.setOnClickListener(this);
        downloadIv.setOnClickListener(this);
        timerIv.setOnClickListener(this);
        collectionIv.setOnClickListener(this);
        playModeIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        mediaPreIv.setOnClickListener(this);
        mediaPlayIv.setOnClickListener(this);
        mediaNextIv.setOnClickListener(this);
        songListIv.setOnClickListener(this);
    }

    /**
     * Pages: 0 attributes, 1 cover or lyrics (shown first), 2 play list.
     */
    private void initFragment() {
        lyricFragment = LyricFragment.newInstance();
        detailsFragment = DetailsFragment.newInstance();
        playListFragment = PlayListFragment.newInstance(isMyLocal);
        fragmentList.add(lyricFragment);
        fragmentList.add(detailsFragment);
        fragmentList.add(playListFragment);
        // A limit of 2 keeps all three pages attached from any page, so the direct calls on
        // detailsFragment and playListFragment reach created fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new CommonFragmentAdapter(getFragmentManager(), fragmentList));
        // Opens on the middle page without animation; initPageIndicatorView marks its dot from
        // this item.
        viewPager.setCurrentItem(1, false);
        viewPager.setCroll(true);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private void initSeekBar() {
        // Progress is a percentage: updateProgress maps the position to it, and the listener maps
        // it back.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Preview only, with no seek: it shows the time under the thumb. Example: 25
                    // on a 240000 ms track gives 60000, shown as 01:00; multiplying before
                    // dividing keeps precision.
                    long value = progress * IMediaOpertion.operation.getDuration() / 100;
                    currentTimeTv.setText(formatter.format(value));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Tells updateProgress to leave the thumb alone while the user drags it.
                isTrackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTrackingTouch = false;
                // Seeks once, on release, with the same formula. detailsFragment gets true here,
                // where updateProgress passes false.
                long value = seekBar.getProgress() * IMediaOpertion.operation.getDuration() / 100;
                IMediaOpertion.operation.seekTo(value);
                if (detailsFragment != null) {
                    detailsFragment.seekTo((int) value, true);
                }
            }
        });
    }

    /**
     * Plays the list's current audio. The player ignores an audio it already plays, so reopening
     * the page (mini player, notification, same scene) leaves playback as it is.
     */
    private void playCurrentAudio() {
        // Uses the player's current audio, not the view audio that the buttons reflect.
        AudioModel audio = listWrapper.getPlayerCurrentAuido();
        if (audio == null) {
            // Empty list: the toast shows and the player is not touched.
            UBToast.show("快给宝宝挑选些好节目听吧！");
            return;
        }
        IMediaOpertion.operation.play(audio, isMyLocal);
    }

    /**
     * 刷新页面上与当前音频有关的内容
     */
    private void updateView() {
        // The title changes only for a non-empty title; otherwise the previous title stays.
        AudioModel audio = listWrapper.getViewCurrentAudio();
        if (audio != null && !TextUtils.isEmpty(audio.getTitle())) {
            setTitle(audio.getTitle());
        }
        // Called from onResume and onAudioChanged, so each call redraws every part that depends on
        // the audio, reading the wrapper afresh.
        updateModeButton();
        updatePlayBtn();
        updateCollectionView();
        updateDownloadView();
        updateCommentView();
        updateRecordView();
        updateProgress();
    }

    private void updatePlayBtn() {
        // One isPlaying read drives the icon, the details animation and the play-list animation
        // together; preparing, paused or stopped all show the play icon.
        boolean playing = IMediaOpertion.operation.isPlaying();
        mediaPlayIv.setImageResource(playing ? R.drawable.selector_btn_pause_category_player : R.drawable.selector_btn_play_category_player);
        if (playing) {
            detailsFragment.playAnime();
        } else {
            detailsFragment.pauseAnime();
        }
        playListFragment.setPlayAnimStatus(playing);
    }

    /**
     * 更新播放模式按钮
     */
    private void updateModeButton() {
        // Only SINGLE_CYCLE and RANDOM have their own icons; LIST, null and any other mode share
        // the cycle icon.
        AbstractPlayList.PlayMode mode = listWrapper.getPlayMode();
        if (mode == AbstractPlayList.PlayMode.SINGLE_CYCLE) {
            playModeIv.setImageResource(R.drawable.selector_btn_playmode_single_cycle);
        } else if (mode == AbstractPlayList.PlayMode.RANDOM) {
            playModeIv.setImageResource(R.drawable.selector_btn_playmode_random);
        } else {
            playModeIv.setImageResource(R.drawable.selector_btn_playmode_cycle);
        }
    }

    private static String getPlayModeName(AbstractPlayList.PlayMode mode) {
        // Null gives an empty toast text.
        if (mode == null) {
            return "";
        }
        switch (mode) {
            case LIST:
                return "顺序播放";
            case SINGLE_CYCLE:
                return "单曲循环";
            case RANDOM:
                return "随机播放";
            // Any mode other than the three named lands here.
            default:
                return "列表循环";
        }
    }

    private void updateCollectionView() {
        AudioModel audio = listWrapper.getViewCurrentAudio();
        // A disabled view receives no taps, so onClick's favourite branch runs only for audio that
        // passed isCanFavorite.
        if (!AudioHelper.Favorite.isCanFavorite(audio)) {
            collectionIv.setImageResource(R.drawable.btn_player_like_disable);
            collectionIv.setEnabled(false);
        } else {
            collectionIv.setEnabled(true);
            // Liked or normal icon from the current favourite state; the collection events call
            // this again after each change.
            collectionIv.setImageResource(AudioHelper.Favorite.isFavorite(audio) ? R.drawable.btn_player_liked : R.drawable.btn_player_like_normal);
        }
    }

    private void updateDownloadView() {
        AudioModel audio = listWrapper.getViewCurrentAudio();
        // Disabled here, so a tap never reaches the download branch for such audio.
        if (!AudioHelper.Download.isCanDownload(audio)) {
            downloadIv.setImageResource(R.drawable.btn_player_download_disable);
            downloadIv.setEnabled(false);
        } else {
            downloadIv.setEnabled(true);
            // isExits picks the downloaded icon; download calls back here right after queuing a
            // task.
            downloadIv.setImageResource(AudioHelper.Download.isExits(audio) ? R.drawable.btn_player_downloaded : R.drawable.btn_player_download_normal);
        }
    }

    private void updateCommentView() {
        AudioModel audio = listWrapper.getViewCurrentAudio();
        // Commenting needs all three: an audio, its own permission and isNormalSong.
        boolean canComment = audio != null && audio.isCanComment() && AudioHelper.isNormalSong(audio);
        commentIv.setEnabled(canComment);
        commentIv.setImageResource(canComment ? R.drawable.btn_player_comment : R.drawable.btn_player_comment_disable);
        if (canComment) {
            // CommentListActivity reads the count back from the same key.
            String count = TMemoryCache.getInstance().get("audio_comment_" + audio.getId());
            // With no cached count yet, the cache is seeded from the audio's own count so that
            // onActivityResult can overwrite it later. Example: commentCount 5 shows and stores
            // "5", and coming back with num 7 then shows 7.
            if (TextUtils.isEmpty(count)) {
                count = audio.getCommentCount() + "";
                TMemoryCache.getInstance().put("audio_comment_" + audio.getId(), count);
            }
            commentNumTv.setVisibility(View.VISIBLE);
            commentNumTv.setText(count);
        } else {
            // INVISIBLE rather than GONE keeps the space, so the nearby icons do not shift.
            commentNumTv.setVisibility(View.INVISIBLE);
        }
        // Share state is refreshed here too, so every updateView and every comment refresh also
        // redraws the share button; a null audio disables it through short-circuit before any
        // field is read.
        boolean canShare = audio != null && audio.isCanShare() && audio.isCharge != 1 && !TextUtils.isEmpty(audio.getShareUrl());
        shareIv.setEnabled(canShare);
        shareIv.setImageResource(canShare ? R.drawable.selector_player_share : R.drawable.btn_player_share_disable);
    }

    /**
     * K歌 is offered only for an audio with an accompaniment.
     */
    private void updateRecordView() {
        boolean canRecord = AudioHelper.isView(listWrapper.getViewCurrentAudio());
        // Disabled also blocks taps, so onClick's record branch needs no isView check of its own.
        recordIv.setEnabled(canRecord);
        recordIv.setImageResource(canRecord ? R.drawable.btn_player_record : R.drawable.record_disable);
    }

    private void updateProgress() {
        long value = 0;
        long max = 0;
        // A player that has nothing loaded has no position or length to ask for.
        if (IMediaOpertion.operation.isPlaying() || IMediaOpertion.operation.isPaused()) {
            value = IMediaOpertion.operation.getPlayingPostion();
            max = IMediaOpertion.operation.getDuration();
        }
        // An unknown or zero duration shows 00:00 for both times and an empty bar.
        if (max <= 0) {
            max = 0;
            value = 0;
        }
        // Float math, since long division of value by max gives 0 before the end. Example: 30000
        // of 120000 gives 25, shown as 00:30 and 02:00.
        int progress = max == 0 ? 0 : (int) (1.0f * value / max * 100);
        // A position at or past the end, e.g. 120500 of 120000, pins the bar at 100.
        if (value >= max && max > 0) {
            progress = 100;
        }
        currentTimeTv.setText(formatter.format(value));
        durationTv.setText(formatter.format(max));
        if (!isTrackingTouch) {
            seekBar.setProgress(progress);
        }
        // The details page follows the position only while playing; when paused it stays where it
        // is.
        if (detailsFragment != null && IMediaOpertion.operation.isPlaying()) {
            detailsFragment.seekTo((int) value, false);
        }
    }

    @Override
    public void onClick(View v) {
        // The view audio is read once per tap and may be null; only some branches use it.
        AudioModel audio = listWrapper.getViewCurrentAudio();
        switch (v.getId()) {
            case R.id.mediaPreviousIv:
                // Previous and next pass the page's local flag along to the player.
                IMediaOpertion.operation.playPrevious(true, isMyLocal);
                break;
            case R.id.mediaPlayIv:
                // Three states: a playing player pauses, a paused one resumes, and anything else
                // starts the list's current audio afresh.
                if (IMediaOpertion.operation.isPlaying()) {
                    IMediaOpertion.operation.pause();
                } else if (IMediaOpertion.operation.isPaused()) {
                    IMediaOpertion.operation.resume();
                } else {
                    playCurrentAudio();
                }
                break;
            case R.id.mediaNextIv:
                IMediaOpertion.operation.playNext(true, isMyLocal);
                break;
            case R.id.playModeIv:
                // The toast names the returned mode, and updateModeButton then reads the list's
                // mode for the icon.
                AbstractPlayList.PlayMode mode = listWrapper.nextPlayMode();
                updateModeButton();
                UBToast.show(getPlayModeName(mode));
                break;
            case R.id.collectionIv:
                OptionBarClick.favorite(this, audio, UserAct.SOURCE_PLAYER);
                break;
            case R.id.downloadIv:
                download(audio);
                break;
            case R.id.timerIv:
                startActivity(new Intent(this, TimingClosureActivity.class));
                break;
            case R.id.commentIv:
                // No audio means no comment page; it is started for a result, so the count returns
                // through onActivityResult under REQUEST_COMMENT.
                if (audio != null) {
                    Intent intent = new Intent(this, CommentListActivity.class);
                    intent.putExtra(CommentListActivity.BUNDLE_AUDIO, audio);
                    startActivityForResult(intent, REQUEST_COMMENT);
                }
                break;
            case R.id.shareIv:
                // The handler is passed along, and share outcomes arriving as 100, 101 or 102 show
                // a toast; the dim background fades in 200 ms later.
                OptionBarClick.shareAudio(this, audio, UserAct.SOURCE_PLAYER, "播放器",
                        findViewById(R.id.aty_category_player), shareBgView, handler);
                handler.sendEmptyMessageDelayed(MSG_SHOW_POP_VIEW_BG, 200);
                break;
            case R.id.recordIV:
                if (UserManager.getInstance().isLogin()) {
                    // When logged in, playback stops before the recording page opens; when not,
                    // the login page opens and playback continues.
                    IMediaOpertion.operation.stop();
                    Intent intent = new Intent(this, MyKtvActivity.class);
                    intent.putExtra("AudioModel", audio);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.songListIv:
                // A new popup on every tap; it reports a played item with POP_REFRESH_LIST.
                playListPopupWindow = new PlayListPopupWindow(this, shareBgView, handler, isMyLocal);
                playListPopupWindow.showAtLocation((View) findViewById(R.id.aty_category_player), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The dim background fades in 300 ms after the popup opens.
                handler.sendEmptyMessageDelayed(MSG_SHOW_POP_VIEW_BG, 300);
                break;
        }
    }

    /**
     * 离线当前音频，与列表中的离线按钮规则相同
     */
    private void download(AudioModel audio) {
        // Checks run in order and at most one toast shows: not downloadable returns silently, then
        // no SD card, then already downloading, already downloaded, and finally a new task.
        if (!AudioHelper.Download.isCanDownload(audio)) {
            return;
        }
        if (!FileUtils.isExitsSdcard()) {
            UBToast.show("SD卡不可用!");
            return;
        }
        if (Utils.isDownloading(audio)) {
            ActionBarToastHelper.showToastDownloading(audio.getTitle());
        } else if (Utils.isDownloaded(audio)) {
            ActionBarToastHelper.showToastDownloaded(audio.getTitle());
        } else if (!DownloadManager.getInstance().isExist(audio)) {
            ActionBarToastHelper.showToastDownload("正在离线" + audio.getTitle());
            DownloadManager.getInstance().addDownloadTask(audio);
            // The statistics event is sent only when a task is actually added.
            StatisticsHelper.audioDownloadEvent(this, audio, UserAct.SOURCE_PLAYER);
            // Redraws the download icon at once.
            updateDownloadView();
        }
    }

    /**
     * The list was replaced while this page is open (ViewJumpRouter): show and play the new one.
     */
    public void onEventMainThread(UpdateMusicPlayerAceivityEvent event) {
        // EventBus delivers onEventMainThread methods on the main thread. This title lasts only if
        // the new audio's title is empty, because onAudioChanged calls updateView, which sets the
        // audio title.
        if (!TextUtils.isEmpty(event.title)) {
            setTitle(event.title);
        }
        // Play first, then redraw, so the views reflect the new list.
        playCurrentAudio();
        onAudioChanged();
    }

    public void onEventMainThread(CollectionsAddSuccessEvent event) {
        // Each of the three collection events only redraws the like button.
        updateCollectionView();
    }

    public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
        updateCollectionView();
    }

    public void onEventMainThread(CollectionsIdsRequestSuccessEvent event) {
        updateCollectionView();
    }

    private void onAudioChanged() {
        // Runs on a changed audio, from the player observer and from the list-replaced event. It
        // redraws this page and the details page, asks for the new audio's lyrics, and redraws
        // both play lists.
        updateView();
        detailsFragment.updateView();
        detailsFragment.requestLyricByAudioId();
        playListFragment.updateListView();
        // The popup exists only after a song-list tap, so it is checked before use.
        if (playListPopupWindow != null && playListPopupWindow.isShowing()) {
            playListPopupWindow.updateListView();
        }
    }

    /**
     * Adds one dot per page and marks the page shown first.
     */
    public void initPageIndicatorView() {
        int count = fragmentList.size();
        for (int i = 0; i < count; i++) {
            // 20 x 20 and the 10 margin are raw pixels, so the dots are physically smaller on
            // denser screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            Button pointView = new Button(this);
            params.setMargins(10, 0, 0, 0);
            pointView.setLayoutParams(params);
            // Page 1, set in initFragment, gets the selected dot, so three pages give normal,
            // selected, normal.
            if (viewPager.getCurrentItem() == i) {
                pointView.setBackgroundResource(pageIndicatorId[1]);
            } else {
                pointView.setBackgroundResource(pageIndicatorId[0]);
            }
            pointViews.add(pointView);
            pageIndicatorLayout.addView(pointView);
        }
    }

    /**
     * Created with the activity on the main thread, so its messages run on the main looper and may
     * touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    updateProgress();
                    // Reschedules itself every 500 ms until it is removed in onPause or onDestroy;
                    // onResume and onPlayStart restart it.
                    sendEmptyMessageDelayed(MSG_PROGRESS, 500);
                    break;
                case MSG_SHOW_POP_VIEW_BG:
                    // Shows the dim background behind a popup with a fade-in.
                    shareBgView.setVisibility(View.VISIBLE);
                    ViewAnimation.setShowAnimation(shareBgView);
                    break;
                case POP_REFRESH_LIST:
                    // Arrives through the handler given to the popup, and refreshes the popup only
                    // if it is still showing.
                    if (playListPopupWindow != null && playListPopupWindow.isShowing()) {
                        playListPopupWindow.updateListView();
                    }
                    break;
                // Share outcomes: success, failure and cancel, in that order.
                case 100:
                    UBToast.show("分享成功");
                    break;
                case 101:
                    UBToast.show("分享失败");
                    break;
                case 102:
                    UBToast.show("分享取消");
                    break;
            }
        }
    };

    /**
     * Follows the player. Callbacks may come from any thread, so the views are touched on the UI
     * thread.
     */
    private class PlayerStateObserver extends AbstractPlayerStateObserver {

        @Override
        public void onPlayAudioChanged(AudioModel oldAudio, AudioModel newAudio) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reset first, so the old audio's position is not shown while the new one
                    // loads.
                    seekBar.setProgress(0);
                    onAudioChanged();
                }
            });
        }

        @Override
        public void onPlayPreparing(AudioModel audio) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // No seeking while the audio prepares; onPlayStart enables the bar again.
                    seekBar.setEnabled(false);
                    updatePlayBtn();
                }
            });
        }

        @Override
        public void onPlayStart(AudioModel audio) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    seekBar.setEnabled(true);
                    updatePlayBtn();
                    // Restarts the position loop as playback begins, removing any pending tick
                    // first so only one chain runs.
                    handler.removeMessages(MSG_PROGRESS);
                    handler.sendEmptyMessage(MSG_PROGRESS);
                }
            });
        }

        @Override
        public void onPlayPause(AudioModel audio) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePlayBtn();
                }
            });
        }

        @Override
        public void onPlayStop(AudioModel audio) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePlayBtn();
                    // If the player then counts as neither playing nor paused, updateProgress
                    // shows 00:00 and an empty bar.
                    updateProgress();
                }
            });
        }

        @Override
        public void onPlayComplete(AudioModel audio) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the button is redrawn; the running position loop takes care of the
                    // time.
                    updatePlayBtn();
                }
            });
        }

        @Override
        public void onPlayError(UBPlayerError error, AudioModel audio) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the player's own message, then redraws the button from whatever state
                    // the player reports.
                    UBToast.show(error.errorMsg);
                    updatePlayBtn();
                }
            });
        }
    }
}
