/*
 * Shows the now-playing screen for a category playlist: cover art, a blurred background, track
 * details, a seek bar and transport buttons. It starts and binds PlayService; once the binder
 * arrives, a handler polls playback position every 200 ms to drive the seek bar and time labels.
 * EventBus events from the player (media change, play, pause, finish) refresh the details and
 * switch the rotating cover animation and the play/pause icon. Button clicks and seek-bar drags go
 * straight to the bound binder. Track data is read from the shared Playlist singleton, and its
 * isPlayer flag is written here as playback state changes.
 */
package cn.bramevan.bramevan.ui.activities;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.transaction.PlayService;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.transaction.event.MediaChangeEvent;
import cn.bramevan.bramevan.transaction.event.PauseEvent;
import cn.bramevan.bramevan.transaction.event.PlayEvent;
import cn.bramevan.bramevan.transaction.event.PlayFinishEvent;
import cn.bramevan.bramevan.ui.view.AutoScrollViewPagerHelper;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Statistics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavanex.utils.FastBlur;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class CategoryMusicPlayerActivity extends BaseActivity implements View.OnClickListener {

    private RoundedImageView musicBigIv;
    private View headerLeft;
    private ImageView bg_image;
    private TextView durationTv;
    private TextView currentTimeTv;
    private TextView albumTv;
    private ObjectAnimator operatingAnim;

    /**
     * Formats millisecond values as elapsed minutes and seconds; initWidget sets its zone to UTC
     * so no local offset is added, e.g. 125000 ms shows as 02:05. Hours are not shown, so 62 min 5
     * s also shows as 02:05.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
    /**
     * Null until onServiceConnected runs, so any code that reaches the player before binding
     * completes has no binder to call.
     */
    private PlayService.MediaBinder player;
    private SeekBar seekBar;

    /**
     * Message codes for MyHandler: 1 repeats the progress poll, 2 applies the blurred background
     * from the field bitmap.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_IMAGE = 2;
    /**
     * Last cover image loaded by updateView, handed to the handler for blurring.
     */
    private Bitmap bitmap;
    private ImageView playModeIv;
    private ImageView nextView;
    private ImageView playView;
    private ImageView preView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_music_player);

        initWidget();
    }

    /**
     * 初始化界面控件
     */
    private void initWidget() {
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        albumTv = (TextView) findViewById(R.id.albumTv);
        currentTimeTv = (TextView) findViewById(R.id.currentTimeTv);
        durationTv = (TextView) findViewById(R.id.durationTv);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        bg_image = (ImageView) findViewById(R.id.bg_image);
        playModeIv = (ImageView) findViewById(R.id.playModeIv);
        preView = (ImageView) findViewById(R.id.mediaPreviousIv);
        playView = (ImageView) findViewById(R.id.mediaPlayIv);
        nextView = (ImageView) findViewById(R.id.mediaNextIv);

        playModeIv.setOnClickListener(this);
        preView.setOnClickListener(this);
        playView.setOnClickListener(this);
        nextView.setOnClickListener(this);

        // Registered here and unregistered in onDestroy; the onEventMainThread methods below
        // receive player events only between those two calls.
        EventBus.getDefault().register(this);

        showBack();
        initView();
        initSeekBar();
        // Must run before updateView and before any play event, because it creates musicBigIv and
        // operatingAnim, which those paths use.
        initAutoScrollPager();
        // Binding completes later, in conn.onServiceConnected, which starts playback if needed and
        // begins the progress loop.
        startPlayService();
        showNetworkDialog();
        updateView();
        Playlist.getInstance().themeName = null;
    }

    private void initView() {
        Song song = Playlist.getInstance().getCurrent();
        if (!TextUtils.isEmpty(song.getName())) {
            setTitle(song.getName());
        }
        setAlbumName();
        updateModeButton();
    }

    @Override
    public void onResume() {
        super.onResume();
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
        unbindService(conn);
        // Stops the endless rotation, and removing MSG_PROGRESS ends the self-rescheduling poll so
        // it no longer touches this activity's views.
        operatingAnim.cancel();
        handler.removeMessages(MSG_PROGRESS);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置专辑名称
     */
    private void setAlbumName() {
        String dataSource = Playlist.getInstance().dataSource;
        // 数据源格式为 "album:...:专辑名"
        if (dataSource != null && dataSource.startsWith("album")) {
            // For example "album:7:Lullabies" splits into three parts and shows "Lullabies". With
            // fewer than three parts, or an empty third part, the label keeps whatever text it
            // already had.
            String[] strs = dataSource.split(":");
            if (strs.length > 2 && strs[2] != null && strs[2].length() > 0) {
                albumTv.setText(strs[2]);
            }
        }
    }

    /**
     * 更新  播放模式
     */
    private void updateModeButton() {
        // Mode values map 0 to cycle, 1 to single-track repeat, and any other value to random,
        // matching the order used by the mode button in onClick.
        int tag = Playlist.getInstance().getMode().value;
        if (tag == 0) {
            playModeIv.setImageResource(R.drawable.selector_btn_playmode_cycle);
        } else if (tag == 1) {
            playModeIv.setImageResource(R.drawable.selector_btn_playmode_single_cycle);
        } else {
            playModeIv.setImageResource(R.drawable.selector_btn_playmode_random);
        }
    }

    /**
     * 初始化拖动条，并设置监听事件
     */
    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for setProgress calls from updateProgress, so the time label follows
                // each tick. Before player is bound there is no duration to show.
                if (player == null) {
                    return;
                }
                int duration = player.getDuration();
                // Progress is a percentage of the duration, e.g. 50 with a duration of 200000 ms
                // gives 100000 ms, shown as 01:40.
                int currentPosition = (int) seekBar.getProgress() * duration / 100;
                currentTimeTv.setText(formatter.format(currentPosition));
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int duration = player.getDuration();
                int currentPosition = (int) seekBar.getProgress() * duration / 100;
                // Seeking happens only when the drag ends, so intermediate positions only update
                // the time label.
                player.seekTo(currentPosition);
            }
        });
    }

    /**
     * 初始化  ，滑动图片按钮
     */
    private void initAutoScrollPager() {
        List<View> list = new ArrayList<View>();
        list.add(initHeaderRight());
        list.add(initHeaderLeft());
        List<String> viewDescs = null;
        // The cover page is added first and the details page second, so the pager opens on the
        // cover.
        new AutoScrollViewPagerHelper(this, viewDescs, list, "player", false, false);
    }

    /**
     * 启动播放 服务
     */
    private void startPlayService() {
        Intent startIntent = new Intent(this, PlayService.class);
        // Starting the service as well as binding keeps it running after this activity unbinds in
        // onDestroy; the bind supplies the MediaBinder used for control.
        startService(startIntent);
        Intent intent = new Intent(this, PlayService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private View initHeaderLeft() {
        if (headerLeft == null) {
            // Inflated once and reused, so later calls only refresh the text of the existing page.
            headerLeft = LayoutInflater.from(context).inflate(R.layout.activity_category_music_player_header_left, null);
        }
        updateHeaderLeft();
        return headerLeft;
    }

    /**
     * 初始化歌曲封面
     *
     * @return 封面视图
     */
    private View initHeaderRight() {
        View headerRight = LayoutInflater.from(context).inflate(R.layout.activity_category_music_player_header_right, null);
        musicBigIv = (RoundedImageView) headerRight.findViewById(R.id.musicBigIv);
        // One full turn takes 30 s after a 1 s delay and restarts forever; it is started or
        // resumed by enterPlayState and paused by enterPauseState.
        operatingAnim = ObjectAnimator.ofFloat(musicBigIv, "rotation", new float[]{0.0F, 359.0F});
        operatingAnim.setDuration(30000);
        operatingAnim.setStartDelay(1000);
        operatingAnim.setRepeatCount(ObjectAnimator.INFINITE);
        operatingAnim.setRepeatMode(ObjectAnimator.RESTART);
        return headerRight;
    }

    /**
     * 初始化  文稿 演奏者...
     */
    private void updateHeaderLeft() {
        TextView synopsis = (TextView) headerLeft.findViewById(R.id.synopsis);
        TextView synopsisTv = (TextView) headerLeft.findViewById(R.id.synopsisTv);
        TextView[] tvs = new TextView[]{(TextView) headerLeft.findViewById(R.id.produceTv),
                (TextView) headerLeft.findViewById(R.id.authorTv),
                (TextView) headerLeft.findViewById(R.id.anchorTv),
                (TextView) headerLeft.findViewById(R.id.arrangementTv),
                (TextView) headerLeft.findViewById(R.id.musicBgTv)
        };
        Song song = Playlist.getInstance().getCurrent();
        // properties is a JSON array of {name, value}. Entries fill produce, author, anchor,
        // arrangement and music-background in order, so it may hold at most five. Views without an
        // entry are cleared.
        for (TextView tv : tvs) {
            tv.setText("");
        }
        JSONArray jsonArray = JSON.parseArray(song.getProperties());
        if (!TextUtils.isEmpty(song.getProperties())) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                // Each entry is shown as "name：value" with the name and value trimmed.
                tvs[i].setText(object.getString("name").trim() + "：" + object.getString("value").trim());
            }
        }
        if (!TextUtils.isEmpty(song.getDesc())) {
            synopsis.setVisibility(View.VISIBLE);
            synopsisTv.setText(song.getDesc());
        } else {
            synopsis.setVisibility(View.GONE);
        }
    }

    private void updateView() {

        updateHeaderLeft();
        Song song = Playlist.getInstance().getCurrent();
        setTitle(song.getTitle());

        // The cover loads asynchronously; on completion the bitmap is kept in a field and
        // MSG_IMAGE is posted so the blur is applied by the handler.
        ImageHelper.displayImage(musicBigIv, song.getPlayerCenterImage(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap result) {
                        bitmap = result;
                        handler.sendEmptyMessage(MSG_IMAGE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        processFinish();
        super.onBackPressed();
    }

    @Override
    protected void onBackButtonPressed() {
        processFinish();
        super.onBackButtonPressed();
    }

    private void processFinish() {
        // Stops the progress poll before the activity leaves, so no further ticks update its
        // views.
        handler.removeMessages(MSG_PROGRESS);
    }

    /**
     * EventBus delivers these onEventMainThread methods on the main thread, so they may change
     * views directly.
     */
    public void onEventMainThread(MediaChangeEvent event) {
        updateView();
    }

    public void onEventMainThread(PlayEvent event) {
        enterPlayState();
    }

    public void onEventMainThread(PauseEvent event) {
        enterPauseState();
    }

    public void onEventMainThread(PlayFinishEvent event) {
        enterPauseState();
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void enterPlayState() {
        Playlist.getInstance().isPlayer = true;

        // A paused animator still reports running, so resume continues the rotation from its
        // paused angle instead of restarting at 0.
        if (operatingAnim.isRunning()) {
            operatingAnim.resume();
        } else {
            operatingAnim.start();
        }
        playView.setImageResource(R.drawable.selector_btn_pause_category_player);
    }

    /**
     * Animator pause and resume need API 19, which the annotation acknowledges; both play-finish
     * and pause events land here.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void enterPauseState() {
        Playlist.getInstance().isPlayer = false;
        operatingAnim.pause();
        playView.setImageResource(R.drawable.selector_btn_play_category_player);
    }

    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            player = (PlayService.MediaBinder) service;
            if (shouldAutoPlay()) {
                player.play();
            }

            // Clearing pending ticks first means a reconnect does not start a second polling loop
            // alongside the first.
            handler.removeMessages(MSG_PROGRESS);
            handler.sendEmptyMessage(MSG_PROGRESS);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private boolean shouldAutoPlay() {
        Song song = Playlist.getInstance().getCurrent();
        // Returns false only when the service is paused on the same URL as the playlist's current
        // song, so reopening the screen keeps that pause; any other state starts playback.
        return !(player.isPause() && player.getPlayingUrl().equals(song.getUrl()));
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity strongly
     * reachable.
     */
    static class MyHandler extends Handler {
        WeakReference<CategoryMusicPlayerActivity> mActivityReference;

        MyHandler(CategoryMusicPlayerActivity activity) {
            mActivityReference = new WeakReference<CategoryMusicPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mActivityReference.get().updateProgress();
                    // Re-posts itself, so progress refreshes about five times a second until
                    // MSG_PROGRESS is removed in onDestroy or processFinish.
                    mActivityReference.get().handler.sendEmptyMessageDelayed(MSG_PROGRESS, 200);
                    break;
                case 2:
                    if (mActivityReference.get().bitmap != null) {
                        FastBlur.blur(mActivityReference.get(), mActivityReference.get().bitmap, mActivityReference.get().bg_image);
                    }
                    break;
            }
        }
    }

    ;
    MyHandler handler = new MyHandler(this);

    private void updateProgress() {
        int currentPosition = player.getCurrentPosition();
        int duration = player.getDuration();
        // For example a position of 45000 ms and a duration of 180000 ms give a rate of 25. When
        // both are 0, the float division gives NaN, which casts to 0, and the equality check below
        // then sets 100.
        int rate = (int) (100 * (currentPosition * 1.0f / duration));
        if (currentPosition == duration) {
            rate = 100;
        }

        currentTimeTv.setText(formatter.format(currentPosition));
        durationTv.setText(formatter.format(duration));
        // setProgress also fires onProgressChanged, which rewrites the current-time label from the
        // new percentage.
        seekBar.setProgress(rate);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.playModeIv:
                int tag = Playlist.getInstance().getMode().value;
                // Cycles through the modes as 0, 1, 2, 0, and so on; the new mode is passed to the
                // service, and the icon is re-read from Playlist afterwards.
                tag = (tag + 1) % 3;
                Playlist.Mode mode = Playlist.Mode.valueOf(tag);
                if (mode == Playlist.Mode.RANDOM) {
                    Statistics.event(this, "play_random_mode", null);
                }
                player.setPlayMode(mode);
                updateModeButton();
                break;
            case R.id.mediaPreviousIv:
                player.playPre();
                break;
            case R.id.mediaPlayIv:
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.play();
                }
                break;
            case R.id.mediaNextIv:
                player.playNext();
                break;
            default:
                break;
        }
    }
}
