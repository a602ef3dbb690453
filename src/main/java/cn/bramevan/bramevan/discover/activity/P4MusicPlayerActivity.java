/*
 * Runs the player screen for a P4 story device. Button taps send play, pause, previous and next
 * commands through the shared P4CommandSender. A broadcast receiver refreshes the title, progress
 * and play button from the P4MusicState singleton. The fields groupid and position hold the last
 * folder and track shown, and updateUI compares against them before overwriting them. An EventBus
 * disconnect event closes the screen, and onResume closes it when the sender is not ready. The
 * song list popup gets the activity's handler so that messages can be posted back to it.
 */
package cn.bramevan.bramevan.discover.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.CommonFragmentAdapter;
import cn.bramevan.bramevan.discover.enties.InternalAudio;
import cn.bramevan.bramevan.discover.enties.P4MusicState;
import cn.bramevan.bramevan.discover.events.P4StoryMachineDisconnectedEvent;
import cn.bramevan.bramevan.discover.utils.P4CommandSender;
import cn.bramevan.bramevan.discover.utils.P4Constants;
import cn.bramevan.bramevan.global.PlayerType;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.FragmentViewPager;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogTheme;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.ui.view.popupwindow.P4MusicPopupWindow;
import cn.bramevan.bramevan.util.Trace;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class P4MusicPlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the handler message codes: MSG_SHOW_POP_VIEW_BG reveals the popup background and
     * POP_REFRESH_LIST refreshes the popup list while it is showing.
     */
    private static final int MSG_SHOW_POP_VIEW_BG = 8;
    private static final int POP_REFRESH_LIST = 9;

    /**
     * isSHow limits the stop dialog to one showing per activity instance: it is cleared the first
     * time the dialog opens and is never set back to true.
     */
    private boolean isSHow = true;
    private P4DetailsFragment detailsFragment;
    private P4StateChangeReceiver stateChangeReceiver;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Index 0 is the normal dot and index 1 the pressed dot, as chosen in initPageIndicatorView.
     */
    private int[] pageIndicatorId = {R.drawable.border_circle_page_indicator_normal, R.drawable.border_circle_page_indicator_press};
    private ArrayList<Button> pointViews = new ArrayList<>();
    /**
     * Combined with the UTC zone set in updateProgress, this formats a seconds count as elapsed
     * time. Minutes wrap above 59, so 3725 s shows as 02:05.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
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
    private LinearLayout pageIndicatorLayout;
    private ImageView mediaPreIv;
    private ImageView mediaPlayIv;
    private ImageView mediaNextIv;
    private ImageView recordIv;


    /**
     * All three callbacks are empty, so registering this listener on the pager has no effect on
     * the screen.
     */
    private ViewPager.OnPageChangeListener onPageScrollStateChanged = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private P4CommandSender mCommandSender;

    private P4MusicPopupWindow playListPopupWindow;

    /**
     * groupid is the folder index and position is the track index within that folder; both are
     * used by updateTitile and passed to the song list popup.
     */
    private int groupid;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Registering before init lets onEventMainThread receive disconnect events for the whole
        // life of the activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onResume() {
        // mCommandSender is set in init during onCreate, so it is non-null here. finish only
        // schedules closing, so updateTitile below still runs.
        if (!mCommandSender.isReady()) {
            UBToast.show("亲子熊四代连接失败");
            finish();
        }
        // Passing true forces the title to be rebuilt from the stored indices on every resume.
        updateTitile(groupid, position, true);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make a repeated call a no-op.
        destoryStateChangeReceiver();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread method name, so
     * UI calls are allowed here.
     */
    public void onEventMainThread(P4StoryMachineDisconnectedEvent event) {
        UBToast.show("设备断开连接");
        finish();
    }

    private void init() {
        showBackButton();
        // initView must run before initFragment, which needs viewPager. The receiver is registered
        // last so that broadcasts arrive only after the views and mCommandSender exist.
        initView();
        goneLine();
        initFragment();
        // Both extras default to 0. resumePlay and startPlayById start this activity without
        // extras, so from those paths the indices are 0 until the first state broadcast.
        groupid = getIntent().getIntExtra("groupid", 0);
        position = getIntent().getIntExtra("position", 0);
        mCommandSender = P4CommandSender.getInstance();
        mCommandSender.resetCounter();
        initStateChangeReceiver();
    }

    private void initView() {
        recordIv = (ImageView) findViewById(R.id.recordIV);
        //录音
        recordIv.setImageResource(R.drawable.record_disable);
        recordIv.setEnabled(false);


        commentIv = (ImageView) findViewById(R.id.commentIv);
        commentNumTv = (CustomTextView) findViewById(R.id.commentNum);

        commentIv.setEnabled(false);
        commentNumTv.setVisibility(View.VISIBLE);
        commentNumTv.setTextColor(getResources().getColor(R.color.color_4a4a4a));

        downloadIv = (ImageView) findViewById(R.id.downloadIv);
        downloadIv.setImageResource(R.drawable.btn_player_download_disable);
        downloadIv.setEnabled(false);

        timerIv = (ImageView) findViewById(R.id.timerIv);

        timerIv.setEnabled(false);

        collectionIv = (ImageView) findViewById(R.id.collectionIv);
        collectionIv.setImageResource(R.drawable.btn_player_like_disable);

        collectionIv.setEnabled(false);
        playModeIv = (ImageView) findViewById(R.id.playModeIv);

        playModeIv.setEnabled(false);

        viewPager = (FragmentViewPager) findViewById(R.id.view_pager);
        ImageView shareIv = (ImageView) findViewById(R.id.shareIv);

        shareIv.setVisibility(View.VISIBLE);
        shareIv.setOnClickListener(this);
        shareIv.setEnabled(false);
        shareIv.setImageResource(R.drawable.btn_player_share_disable);
        shareBgView = findViewById(R.id.play_list_bgView);
        currentTimeTv = (CustomTextView) findViewById(R.id.current_time_tv);
        durationTv = (CustomTextView) findViewById(R.id.duration_tv);
        pageIndicatorLayout = (LinearLayout) findViewById(R.id.page_indicator);
        mediaPreIv = (ImageView) findViewById(R.id.mediaPreviousIv);
        mediaPlayIv = (ImageView) findViewById(R.id.mediaPlayIv);
        mediaNextIv = (ImageView) findViewById(R.id.mediaNextIv);
        songListIv = (ImageView) findViewById(R.id.songListIv);

        // The transport buttons are enabled only if the sender is ready at the moment the views
        // are created; they are not re-checked afterwards.
        mediaPreIv.setEnabled(P4CommandSender.getInstance().isReady());
        mediaPlayIv.setEnabled(P4CommandSender.getInstance().isReady());
        mediaNextIv.setEnabled(P4CommandSender.getInstance().isReady());

        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        // The seek bar only displays progress; with it disabled, the user cannot seek.
        seekBar.setClickable(false);
        seekBar.setEnabled(false);

        mediaPreIv.setOnClickListener(this);
        mediaPlayIv.setOnClickListener(this);
        mediaNextIv.setOnClickListener(this);
        songListIv.setOnClickListener(this);
    }

    private void initFragment() {
        detailsFragment = new P4DetailsFragment();
        // fragmentList holds only the details fragment, so the adapter has a single page.
        fragmentList.add(detailsFragment);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new CommonFragmentAdapter(getFragmentManager(), fragmentList));
        viewPager.setCurrentItem(1, true);
        viewPager.setCroll(true);
        viewPager.addOnPageChangeListener(onPageScrollStateChanged);
    }

    private void initStateChangeReceiver() {
        stateChangeReceiver = new P4StateChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.bramevan.bramevan.action.p4_invalid_data");
        intentFilter.addAction("cn.bramevan.bramevan.action.p4_state_changed");
        intentFilter.addAction("cn.bramevan.bramevan.action.p4_state_stop");
        registerReceiver(stateChangeReceiver, intentFilter);
    }

    private void destoryStateChangeReceiver() {
        if (stateChangeReceiver != null) {
            unregisterReceiver(stateChangeReceiver);
            stateChangeReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mediaPreviousIv:
                mCommandSender.playPre();
                break;
            case R.id.mediaPlayIv:
                // The toggle follows the last state reported by the device, not a local flag. The
                // button image changes only when a later state broadcast calls updatePlayBtn.
                if (P4MusicState.getInstance().isPlaying()) {
                    mCommandSender.pause();
                } else {
                    mCommandSender.play();
                }
                break;
            case R.id.mediaNextIv:
                mCommandSender.playNext();
                break;
            case R.id.songListIv:
                // A new popup is built on every tap with the current indices and the activity
                // handler.
                playListPopupWindow = new P4MusicPopupWindow(this, shareBgView, handler, groupid, position);
                playListPopupWindow.showAtLocation((View) findViewById(R.id.aty_category_player), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The dimmed background appears 300 ms after the popup is shown, through
                // MSG_SHOW_POP_VIEW_BG.
                handler.sendEmptyMessageDelayed(MSG_SHOW_POP_VIEW_BG, 300);
                break;
        }
    }

    private void updatePlayBtn() {
        // Refreshing the play button also keeps the details animation in step with the same flag.
        detailsFragment.updateAnimal();
        int id;
        if (P4MusicState.getInstance().isPlaying()) {
            id = R.drawable.selector_btn_pause_category_player;
        } else {
            id = R.drawable.selector_btn_play_category_player;
        }
        mediaPlayIv.setImageResource(id);
    }

    private void updateProgress(int duration, int current) {
        // This gives a percentage of the track played: 90 of 180 seconds gives (90/180)*100 = 50.
        // If duration is 0, the float division gives NaN (cast to 0) or Infinity (cast to
        // Integer.MAX_VALUE).
        int progress = (int) ((current * 1f / duration) * 100);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Seconds are multiplied by 1000 because SimpleDateFormat.format takes milliseconds.
        currentTimeTv.setText(formatter.format(current * 1000));
        durationTv.setText(formatter.format(duration * 1000));
        seekBar.setProgress(progress);
    }

    /**
     * Pause and play both redraw the same button; any other state leaves the button and animation
     * unchanged.
     */
    private void updatePlayOrPause(P4MusicState.PlayState state) {
        switch (state) {
            case STATE_PAUSE:
                updatePlayBtn();
                break;
            case STATE_PLAY:
                updatePlayBtn();
                break;
            default:
                break;
        }
    }


    /**
     * resumePlay reopens the screen without sending any device command.
     */
    public static void resumePlay(Context context) {
        Intent play = new Intent(context, P4MusicPlayerActivity.class);
        context.startActivity(play);
    }


    /**
     * The folder play command is sent and the global player type is set before the screen opens.
     */
    public static void startPlayById(final Context context, final int groupId, final int audioId) {
        P4CommandSender.getInstance().playFolder(groupId, audioId);
        AppApplication.getInstance().playerType = PlayerType.Type.BRAMEVAN_P4;
        Intent intent = new Intent(context, P4MusicPlayerActivity.class);
        context.startActivity(intent);
    }

    /**
     * When needUpdateUI is false, nothing happens. An empty track list falls back to the folder
     * name for groupid. Otherwise position must be a valid index into that list.
     */
    public void updateTitile(int groupid, int position, boolean needUpdateUI) {
        if (needUpdateUI) {
            List<InternalAudio> audioNames = P4Constants.INTERNAL_AUDIOS.get(groupid).audios;
            setTitle(audioNames.isEmpty() ? P4Constants.INTERNAL_AUDIO_FOLDER_NAMES[groupid] : audioNames.get(position).audioName);
        }
    }

    /**
     * As an inner class, the receiver's finish calls close the enclosing activity.
     */
    public class P4StateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.bramevan.bramevan.action.p4_state_changed".equals(intent.getAction())) {
                updateUI();
            } else if ("cn.bramevan.bramevan.action.p4_invalid_data".equals(intent.getAction())) {
                //无效数据，不处理
            } else if ("cn.bramevan.bramevan.action.p4_state_stop".equals(intent.getAction()) && P4MusicState.getInstance().isPlaying() && isSHow) {
                // The flag is cleared before the dialog is built, so later stop broadcasts skip
                // this branch. The dialog opens only if the last stored state was playing.
                isSHow = false;
                UBDialogWarpper.commonDialog(context, UBDialogTheme.Theme.BLUE_RED, "播放已停止\n请重新点播", new UBDialogHelper.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(DialogInterface dialogInterface, int i) {
                        // Either dialog button closes the player, because playback must be
                        // requested again.
                        finish();
                    }

                    @Override
                    public void dialogNegativeListener(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * This is created as an instance field while the activity is constructed on the main thread,
     * so messages are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_POP_VIEW_BG:
                    shareBgView.setVisibility(View.VISIBLE);
                    ViewAnimation.setShowAnimation(shareBgView);
                    break;
                case POP_REFRESH_LIST:
                    if (playListPopupWindow.isShowing()) {
                        playListPopupWindow.updateListView();
                    }
                    break;
            }
        }
    };

    private void updateUI() {
        P4MusicState state = P4MusicState.getInstance();
        Trace.e("####", String.format("lastGroupId:%s  groupId:%s  lastPosition:%s  position:%s", groupid, state.folderIndex, position, state.musicIndex));
        // The popup's highlight is moved only while the popup is visible.
        if (playListPopupWindow != null && playListPopupWindow.isShowing()) {
            playListPopupWindow.setCurrentIndex(state.folderIndex, state.musicIndex);
        }
        // The comparison must use the old groupid and position, which is why they are overwritten
        // only afterwards. For example, with old 0/3 and device 0/4 the title changes; with 0/3
        // again it is left alone.
        updateTitile(state.folderIndex, state.musicIndex, (state.folderIndex != groupid || state.musicIndex != position));
        groupid = state.folderIndex;
        position = state.musicIndex;
        updateProgress(state.totalTime, state.currentTime);
        updatePlayOrPause(state.playState);
    }

    /**
     * Builds one 20×20 px dot with a 10 px left margin for each fragment, giving the dot at index
     * 1 the pressed drawable.
     */
    public void initPageIndicatorView() {
        int count = fragmentList.size();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            Button pointView = new Button(this);
            params.setMargins(10, 0, 0, 0);
            pointView.setLayoutParams(params);
            if (1 == i) {
                pointView.setBackgroundResource(pageIndicatorId[1]);
            } else {
                pointView.setBackgroundResource(pageIndicatorId[0]);
            }
            pointViews.add(pointView);
            pageIndicatorLayout.addView(pointView);
        }
    }
}
