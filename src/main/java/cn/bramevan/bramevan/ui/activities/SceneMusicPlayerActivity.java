/*
 * Shows the songs of one theme's scenes and drives a bound music service that plays them. On
 * creation the screen starts and binds the play service; once the binder arrives it fetches the
 * theme's scenes, then each scene's audio list, and either restores the state of a theme already
 * playing or selects and plays the first scene. The shared Playlist singleton holds the current
 * scene, theme name and a "themeId:<id>:scene:<id>" data source string that tells whether this
 * theme is already playing. EventBus events from the service switch the buttons between play,
 * pause and finished states, and a handler polls playback progress every 200 ms.
 */
package cn.bramevan.bramevan.ui.activities;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.SongListAdapter;
import cn.bramevan.bramevan.bean.Result;
import cn.bramevan.bramevan.bean.Scene;
import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.network.HttpRequest;
import cn.bramevan.bramevan.transaction.PlayService;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.transaction.event.MediaChangeEvent;
import cn.bramevan.bramevan.transaction.event.PauseEvent;
import cn.bramevan.bramevan.transaction.event.PlayEvent;
import cn.bramevan.bramevan.transaction.event.PlayFinishEvent;
import cn.bramevan.bramevan.transaction.event.ScenesRequestFinishEvent;
import cn.bramevan.bramevan.ui.view.ListViewForScrollView;
import cn.bramevan.bramevan.ui.view.ObservableScrollView;
import cn.bramevan.bramevan.ui.view.SceneButFrameLayout;
import cn.bramevan.bramevan.ui.view.dialog.PalyerDialog;
import cn.bramevan.bramevan.ui.view.dialog.PalyerNetworkDialog;
import cn.bramevan.bramevan.util.Constants;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;

import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * Scene tabs, play controls and a sticky tab bar over a scrolling song list. The binder is only
 * usable after onServiceConnected, and most list and button updates assume requestScenesInTheme
 * has filled the scene tabs first.
 */
public class SceneMusicPlayerActivity extends BaseActivity implements ObservableScrollView.OnScrollListener, View.OnClickListener {



    /**
     * Sent 800 ms after the start dialog is shown so the handler can dismiss it.
     */
    private static final int MSG_SHOW_PLAYER_DIALOG = 1;
    /**
     * Self-rescheduling progress tick; only one chain should be queued, so every sender removes
     * pending copies first.
     */
    private static final int MSG_PROGRESS = 2;
    /**
     * Title of the sentinel row appended to every scene's song list; the finished state highlights
     * that last row.
     */
    private static final String PLAYER_OVER = "播放完毕";
    private ObservableScrollView scrollView;
    private SceneButFrameLayout[] tabButtons;
    private RelativeLayout headerView;
    private RelativeLayout topHeaderView;
    private ImageView scroll_bg;
    private ImageView scene_bgIv;
    private TextView descTv;

    private String themeId;
    private String themeName;

    //主题下面的情景
    private List<Scene> scenes = null;
    private Scene currentScene;

    //情景下的歌曲
    private List<Song> songs;
    private ListViewForScrollView songListView;
    private TextView nullView;
    private TextView songSourceTv, songNameTv;
    private ProgressBar playProgressBar;
    private ImageButton playButton;
    private ImageButton btn_play_resume;
    private View bottomView;
    private View header;
    private View footer;
    private SongListAdapter adapter;

    // 是否上锁
    private ImageView lockIv;

    private PalyerDialog dialog;
    /**
     * Holds the activity weakly so queued progress ticks do not keep a destroyed screen alive.
     */
    MyHandler handler = new MyHandler(this);

    private PalyerNetworkDialog noNetDialog;

    //服务连接
    private PlayService.MediaBinder binder;
    /**
     * Created in the constructor so it exists before onCreate binds the service; the same instance
     * is used to unbind in onDestroy and to rebind from the no-network dialog.
     */
    ServiceConnection conn;
    /**
     * Kept so the refresh button of the no-network dialog can bind again with the same intent.
     */
    private Intent intent;
    /**
     * True when the "activity" extra is "BaseActivity", false for "HomeFragment" or any other
     * value; decides whether a finished theme replays at once or waits on the resume button.
     */
    private boolean isShowResume;
    /**
     * Guards against stacking another global layout listener on every onResume.
     */
    private boolean layoutListenerAdded;

    public SceneMusicPlayerActivity() {
        this.conn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                binder = (PlayService.MediaBinder) service;
                initScenes();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }

    /**
     * 定义一个消息处理类的应用场景，
     * 这样可以尽量避免令客户端的Activity泄露掉。
     */
    static class MyHandler extends Handler {
        WeakReference<SceneMusicPlayerActivity> mActivityReference;

        MyHandler(SceneMusicPlayerActivity activity) {
            mActivityReference = new WeakReference<SceneMusicPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PLAYER_DIALOG:
                    mActivityReference.get().dialog.dismiss();
                    break;
                case MSG_PROGRESS:
                    mActivityReference.get().updateProgress();
                    mActivityReference.get().handler.sendEmptyMessageDelayed(MSG_PROGRESS, 200);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_music_player);
        EventBus.getDefault().register(this);
        initWidget();
    }

    public void initWidget() {
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        songListView = (ListViewForScrollView) findViewById(R.id.songLv);
        nullView = (TextView) findViewById(R.id.nullView);
        lockIv = (ImageView) findViewById(R.id.lockIv);
        lockIv.setOnClickListener(this);
        headerView = (RelativeLayout) findViewById(R.id.headerView);
        topHeaderView = (RelativeLayout) findViewById(R.id.topHeaderView);
        scroll_bg = (ImageView) findViewById(R.id.scroll_bg);
        scene_bgIv = (ImageView) findViewById(R.id.scene_bg);
        songListView.setVisibility(View.GONE);
        // nullView is sized from the cached screen height so the empty area fills what remains
        // below the header.
        scene_bgIv.setImageBitmap(ImageHelper.readBitMap(this, Constants.scenebg));
        headerView.measure(0, 0);
        nullView.setHeight(getViewHight());

        themeId = getIntent().getStringExtra("theme");//主题的ID
        themeName = getIntent().getStringExtra("theme_name");//主题的Name（首页主题的Name）
        /***显示主题的名称**/
        if (!TextUtils.isEmpty(themeName)) {
            setTitle(themeName);
        } else {
            setTitle(Playlist.getInstance().themeName);
        }
        showNoNetDialog();
        // The service is started and also bound, so playback keeps running after this screen
        // unbinds.
        startService();//开启音乐播放服务
        showBack();
        /**判断是否调用回播**/
        if ("HomeFragment".equals(getIntent().getStringExtra("activity"))) {
            isShowResume = false;
        } else if ("BaseActivity".equals(getIntent().getStringExtra("activity"))) {
            isShowResume = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("情景播放器");
        MobclickAgent.onResume(this);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("情景播放器");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Teardown unbinds the service, stops both handler messages so no tick reaches a destroyed
        // screen, closes the dialog and unregisters from EventBus.
        super.onDestroy();
        unbindService(conn);
        handler.removeMessages(MSG_PROGRESS);
        handler.removeMessages(MSG_SHOW_PLAYER_DIALOG);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        this.finish();

    }

    private void startService() {
        // startService keeps the service alive independently; the separate bind provides the
        // MediaBinder through conn.
        Intent startIntent = new Intent(this, PlayService.class);
        startService(startIntent);
        intent = new Intent(this, PlayService.class);
        bindService(intent, conn, Service.BIND_AUTO_CREATE);
    }

    private void initView() {
        songNameTv = (TextView) topHeaderView.findViewById(R.id.tv_song_name);
        songSourceTv = (TextView) topHeaderView.findViewById(R.id.song_source_tv);
        playProgressBar = (ProgressBar) topHeaderView.findViewById(R.id.player_progressBar);
        bottomView = topHeaderView.findViewById(R.id.bottomView);
        playButton = (ImageButton) topHeaderView.findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        // The play button stays disabled until updateProgress first reads a non-zero position, so
        // it cannot be pressed before playback has really begun.
        playButton.setEnabled(false);

        btn_play_resume = (ImageButton) topHeaderView.findViewById(R.id.btn_play_resume);
        btn_play_resume.setOnClickListener(this);
        // addHeaderView and addFooterView would add another copy on each resume, so the views are
        // inflated and attached only when still null.
        if (header == null) {
            header = (View) getLayoutInflater().inflate(R.layout.listitem_song_list_header, null);
            songListView.addHeaderView(header);
        }
        if (footer == null) {
            footer = (View) getLayoutInflater().inflate(R.layout.listitem_song_list_footer, null);
            songListView.addFooterView(footer);
        }
        // The footer's description text is refreshed whenever the current scene changes.
        descTv = (TextView) footer.findViewById(R.id.descTv);
        lockIv.setVisibility(View.VISIBLE);
        scrollView.setOnScrollListener(this);
        // A listener is added on the first resume only. After each layout it replays onScroll with the
        // current offset, so the tab bar stays in place.
        if (!layoutListenerAdded) {
            layoutListenerAdded = true;
            findViewById(R.id.parent_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onScroll(scrollView.getScrollY());
                }
            });
        }
    }

    /**
     * Space left for the list: the cached screen height minus 160.67 dp and 43 dp of header. The
     * cache must hold a numeric string under RECT_HIGHT, because Integer.valueOf would throw
     * otherwise.
     */
    private int getViewHight() {
        String hight = TCache.getInstance().get(Constants.RECT_HIGHT);
        return Integer.valueOf(hight) - DensityUtils.dip2px(this, 160.67f) - DensityUtils.dip2px(this, 43);
    }

    private void initScenes() {
        // Opened without a theme extra, the screen takes the theme of whatever is playing, read
        // from the Playlist data source.
        if (themeId == null) {
            themeId = getPlayingTheme();
        }
        requestScenesInTheme(themeId);
    }

    /**
     * Runs after the scenes arrive. If this theme already plays and its scene has songs, the list,
     * buttons and progress come from the live player; otherwise the first scene becomes current
     * and its songs are played once requestMedias loads them.
     */
    private void checkCurrentScene() {
        currentScene = Playlist.getInstance().currentScene;
        if (isThemePlaying() && currentScene != null && currentScene.medias != null) {
            updateSongList();
            updateSongView();
            if (binder.isPlaying()) {
                enterPlayState();
            } else {
                enterPauseState();
            }
            // Polling starts 100 ms later to restore the bar for a track that is already playing.
            handler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);

            // A theme that finished playing is restarted when entered normally, or shows the
            // resume button when entered through the resume path.
            if (binder.playFinish()) {
                if (!isShowResume) {
                    playScene(currentScene);
                } else {
                    enterResumeState();
                }
            }
        } else {
            if (Utils.isNetworkAvailable(this)) {
                // The start dialog appears only online and only when switching to a theme other
                // than the one last stored.
                if (Playlist.getInstance().themeName == null || !Playlist.getInstance().themeName.equals(themeName))
                    showPlayerDialog();
            }
            // The first scene becomes current; requestMedias plays it when its audios arrive,
            // because its success handler checks currentScene by identity.
            Playlist.getInstance().dataSource = "themeId:" + themeId + ":scene:" + scenes.get(0).getId();
            Playlist.getInstance().currentScene = scenes.get(0);
            currentScene = scenes.get(0);
        }

        if (!TextUtils.isEmpty(themeName)) {
            // The theme name is stored only when the intent gave one, so the fallback name
            // survives an open without the extra.
            Playlist.getInstance().themeName = themeName;
        }
        initTitle();
        // currentScene is set in both branches above, so the description can be read here.
        descTv.setText(currentScene.getDesc());
    }


    /**
     * Compares the requested theme id with the id in the data source; false when nothing is
     * playing or the string is malformed.
     */
    private boolean isThemePlaying() {
        String playingTheme = getPlayingTheme();
        if (playingTheme == null)
            return false;
        return themeId.equals(playingTheme);
    }

    /**
     * Splits the data source on ":" and returns the second part. For example "themeId:12:scene:7"
     * gives ["themeId","12","scene","7"] and returns "12"; a null, empty or shorter string returns
     * null.
     */
    private String getPlayingTheme() {
        String s = null;
        String dataSource = Playlist.getInstance().dataSource;
        if (dataSource != null && dataSource.length() != 0) {
            String[] strs = dataSource.split(":");
            if (strs.length >= 4)
                s = strs[1];
        }
        return s;
    }


    private void initTitle() {
        if (currentScene != null) {
            setSceneBut(currentScene.getTitle());
        }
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

    /********处理退出操作 / 停止后台某些程序**********/
    private void processFinish() {
        handler.removeMessages(MSG_PROGRESS);
    }


    /**
     * Creates the four tab references on every call and shows only the first min(size, 4) tabs.
     * For six scenes, four tabs are shown and scenes five and six have no tab. Each visible tab is
     * tagged with its Scene, which onClick reads back.
     */
    private void updateSceneButtons() {
        tabButtons = new SceneButFrameLayout[4];
        tabButtons[0] = (SceneButFrameLayout) topHeaderView.findViewById(R.id.senceMusicTab1);
        tabButtons[0].setOnClickListener(this);
        tabButtons[1] = (SceneButFrameLayout) topHeaderView.findViewById(R.id.senceMusicTab2);
        tabButtons[1].setOnClickListener(this);
        tabButtons[2] = (SceneButFrameLayout) topHeaderView.findViewById(R.id.senceMusicTab3);
        tabButtons[2].setOnClickListener(this);
        tabButtons[3] = (SceneButFrameLayout) topHeaderView.findViewById(R.id.senceMusicTab4);
        tabButtons[3].setOnClickListener(this);
        // The tab rows exist in both the scrolling header and the pinned copy, so both are made
        // visible.
        if (scenes.size() > 0) {
            View view = headerView.findViewById(R.id.linearLayout2);//LinearLayout2父局
            view.setVisibility(View.VISIBLE);
            View view1 = headerView.findViewById(R.id.player_table_layout);
            view1.setVisibility(View.VISIBLE);
            View view2 = topHeaderView.findViewById(R.id.linearLayout2);
            view2.setVisibility(View.VISIBLE);
            View view3 = topHeaderView.findViewById(R.id.player_table_layout);
            view3.setVisibility(View.VISIBLE);
            int scenesNum = scenes.size() <= 4 ? scenes.size() : 4;//4个button
            for (int i = 0; i < scenesNum; i++) {
                Scene scene = scenes.get(i);
                tabButtons[i].setVisibility(View.VISIBLE);
                tabButtons[i].setText(scene.getTitle());
                tabButtons[i].setTag(scene);
                tabButtons[i].setOnClickListener(this);
            }
        }
    }

    /**
     * Highlights the tab whose text equals the title and hides the marker on the other three; if
     * no tab matches, all markers stay as they were.
     */
    private void setSceneBut(String title) {
        if (title.equals(tabButtons[0].getText())) {
            tabButtons[0].ImagVisible();
            tabButtons[1].ImagViewGone();
            tabButtons[2].ImagViewGone();
            tabButtons[3].ImagViewGone();
            return;
        } else if (title.equals(tabButtons[1].getText())) {
            tabButtons[0].ImagViewGone();
            tabButtons[1].ImagVisible();
            tabButtons[2].ImagViewGone();
            tabButtons[3].ImagViewGone();
            return;
        } else if (title.equals(tabButtons[2].getText())) {
            tabButtons[0].ImagViewGone();
            tabButtons[1].ImagViewGone();
            tabButtons[2].ImagVisible();
            tabButtons[3].ImagViewGone();

            return;
        } else if (title.equals(tabButtons[3].getText())) {
            tabButtons[0].ImagViewGone();
            tabButtons[1].ImagViewGone();
            tabButtons[2].ImagViewGone();
            tabButtons[3].ImagVisible();
            return;
        }
    }

    /**
     * Fetches audios only for scenes not yet loaded; scenes that already have medias are not
     * requested again.
     */
    private void checkScenesData() {
        for (Scene scene : scenes) {
            if (scene.medias == null) {
                requestMedias(scene);
            }
        }
    }

    /**
     * Builds the same "themeId:<id>:scene:<id>" format that getPlayingTheme parses and that
     * onClick compares to detect the scene already playing.
     */
    private String generateSource(Scene scene) {
        return "themeId:" + themeId + ":scene:" + scene.getId();
    }

    /**
     * Hands the scene's songs to the service in list mode and starts playback.
     */
    private void playScene(Scene scene) {
        btn_play_resume.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        binder.setMedias(scene.medias);
        binder.setPlayMode(Playlist.Mode.LIST);
        binder.play();
        // Pending ticks are removed first so a new chain starts at once and only one chain runs.
        handler.removeMessages(MSG_PROGRESS);
        handler.sendEmptyMessage(MSG_PROGRESS);
    }


    private void updateSongList() {
        // Makes sure the list ends with exactly one PLAYER_OVER row. An empty or null list
        // receives just that row; a filled list gets it only when its last title differs, so
        // repeated calls do not add duplicates.
        if ("".equals(currentScene.audios) || currentScene.audios == null || currentScene.audios.size() <= 0) {
            if (currentScene.audios == null) {
                currentScene.audios = new ArrayList<Song>();
            }
            Song song = new Song();
            song.setTitle(PLAYER_OVER);
            currentScene.audios.add(song);
        } else {
            if (!PLAYER_OVER.equals(currentScene.audios.get(currentScene.audios.size() - 1).getTitle())) {
                Song song = new Song();
                song.setTitle(PLAYER_OVER);
                currentScene.audios.add(song);
            }

        }

        // The adapter is created once and later only receives the new list, so switching scenes
        // reuses the same ListView adapter.
        if (adapter == null) {
            adapter = new SongListAdapter(context, currentScene.audios);
            songListView.setAdapter(adapter);
        } else {
            adapter.setSongs(currentScene.audios);
            adapter.notifyDataSetChanged();
        }

        // The footer fills the space the rows leave free: available height minus 33.5 dp per row
        // (sentinel included) minus 40 dp. With 3 songs plus the sentinel, 4 × 33.5 dp is
        // subtracted.
        footer.setMinimumHeight(getViewHight() - DensityUtils.dip2px(this, 33.5f) * (currentScene.audios.size()) - DensityUtils.dip2px(this, 40));
    }


    /**
     * A new scenes request reloads the tabs and the current scene through the same path as the
     * first bind.
     */
    public void onEventMainThread(ScenesRequestFinishEvent event) {
        initScenes();
    }

    public void onEventMainThread(MediaChangeEvent event) {
        // Media changes are ignored until checkCurrentScene or a tab click has set up the adapter
        // and the current scene.
        if (adapter == null || currentScene == null) {
            return;
        }
        updateSongView();
    }

    /**
     * Shows the song the service reports as current. For a theme sound (not a normal song) it
     * shows the theme label and stops there, leaving the row highlight unchanged; for a normal
     * song it highlights that song's row, shows the title and source, and refreshes the bar.
     */
    private void updateSongView() {
        Song song = Playlist.getInstance().getCurrent();
        bottomView.setVisibility(View.VISIBLE);
        if (!song.isNormalSong()) {
            songSourceTv.setText("");
            if (!TextUtils.isEmpty(themeName)) {
                songNameTv.setText(themeName + "主题音" + " | Theme");
            } else {
                songNameTv.setText(Playlist.getInstance().themeName + "主题音" + " | Theme");
            }
            adapter.setIsNormalSong(song.isNormalSong());
            adapter.notifyDataSetChanged();
            return;
        }
        descTv.setText(currentScene.getDesc());
        int index = currentScene.getIndexForSong(song);
        adapter.setCurrentIndex(index);
        adapter.setIsNormalSong(song.isNormalSong());
        adapter.notifyDataSetChanged();
        songNameTv.setText(song.getTitle());
        // The source line is written only when the song has a value, so an empty value keeps the
        // previous text.
        if (!TextUtils.isEmpty(song.getValue())) {
            songSourceTv.setText(song.getName() + ": " + song.getValue());
        }
        playProgressBar.setEnabled(true);
        updateProgress();
    }

    public void onEventMainThread(PlayEvent event) {
        enterPlayState();
    }

    public void onEventMainThread(PauseEvent event) {
        enterPauseState();
    }

    public void onEventMainThread(PlayFinishEvent event) {
        enterResumeState();
    }

    /**
     * The Playlist isPlayer flag mirrors the player state for other screens; playing swaps the
     * resume button for the play/pause button with the pause image.
     */
    private void enterPlayState() {
        Playlist.getInstance().isPlayer = true;
        playButton.setVisibility(View.VISIBLE);
        btn_play_resume.setVisibility(View.GONE);
        playButton.setBackgroundResource(R.drawable.selector_btn_scene_pause);
    }


    /**
     * 暂停状态
     */
    private void enterPauseState() {
        Playlist.getInstance().isPlayer = false;
        playButton.setBackgroundResource(R.drawable.selector_btn_scene_start);
    }


    /**
     * 停止状态
     */
    private void enterResumeState() {
        Playlist.getInstance().isPlayer = false;
        // The intent's theme name is used only when not on the resume path; otherwise the name
        // stored in Playlist is shown.
        if (!TextUtils.isEmpty(themeName) && !isShowResume) {
            songNameTv.setText(themeName + "播放完毕");
        } else {
            songNameTv.setText(Playlist.getInstance().themeName + "播放完毕");
        }
        adapter.setCurrentIndex(currentScene.audios.size() - 1);
        adapter.setIsNormalSong(true);
        adapter.notifyDataSetChanged();
        btn_play_resume.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
    }

    private void updateProgress() {
        if (binder != null) {
            int current = binder.getCurrentPosition();
            int duration = binder.getDuration();
            // Percentage of the track played. With current 30000 ms and duration 120000 ms, 1.0f ×
            // 30000 / 120000 × 100 gives 25.
            int progress = (int) (1.0f * current / duration * 100);
            // Forces 100 when the position equals the duration. This also covers 0/0, where the
            // NaN ratio would otherwise cast to 0.
            if (current == duration) progress = 100;
            if (progress != 0) {
                playButton.setEnabled(true);
            }
            playProgressBar.setProgress(progress);
        }
    }

    public void requestScenesInTheme(String theme) {
        showLoading();
        // The result is kept in request1. On success the scenes are shared through Playlist, then
        // the tabs are built, audios are requested for unloaded scenes, and the current scene is
        // settled, in that order, because checkCurrentScene reads the tabs and the scenes.
        request1 = HttpRequest.get(this, "/subjects/" + theme + "/scenes", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Result<Scene> result = Utils.parseResult(responseString, Scene.class);
                // An empty scene list stops any playback, so songs from a theme with no scenes are
                // not left playing.
                if (result.list == null || "".equals(result.list) || result.list.size() <= 0) {
                    hideLoading();
                    if (binder != null && binder.isPlaying()) {
                        binder.stop();
                    }
                    return;
                }
                Playlist.getInstance().scenes = result.list;
                scenes = Playlist.getInstance().scenes;
                if (scenes == null || scenes.size() <= 0)
                    return;
                updateSceneButtons();
                checkScenesData();
                checkCurrentScene();
            }
        });
    }

    private void requestMedias(Scene scene) {
        // Loads one scene's songs and attaches them to that scene. Playback starts only if the
        // scene is still the current one, so a scene the user has switched away from is only
        // cached.
        request2 = HttpRequest.get(this, "/scenes/" + scene.getId() + "/audios", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showNoNetDialog();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideLoading();
                Result<Song> result = Utils.parseResult(responseString, Song.class);
                // An empty audio list stops current playback and leaves the scene without medias.
                if (result.list == null || "".equals(result.list) || result.list.size() <= 0) {
                    if (binder != null && binder.isPlaying()) {
                        binder.stop();
                    }
                    return;
                }
                songs = result.list;
                if (songs == null || songs.size() < 0) {
                    showNoNetDialog();
                } else {

                    // The first successful load shows the list and re-enables the lock button that
                    // the no-network dialog disabled.
                    songListView.setVisibility(View.VISIBLE);
                    lockIv.setBackgroundResource(R.drawable.selector_btn_topbar_lock);
                    lockIv.setEnabled(true);
                    scene.setMedias(songs);
                    if (currentScene == scene) {
                        updateSongList();
                        playScene(currentScene);
                    }
                }


            }
        });
    }


    private void showPlayerDialog() {
        // Shown at most once per screen: the dialog reference is never cleared, so later theme
        // switches do not show it again.
        if (dialog == null) {
            dialog = new PalyerDialog(this, R.style.dialogStyle);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setProgram(themeName);
            handler.sendEmptyMessageDelayed(MSG_SHOW_PLAYER_DIALOG, 800);
        }
    }

    private void showNoNetDialog() {
        // Appears only when offline and not already showing; the lock entry is disabled while it
        // is up.
        if (noNetDialog == null && !Utils.isNetworkAvailable(this)) {
            noNetDialog = new PalyerNetworkDialog(this, R.style.dialogStyle);
            noNetDialog.setCanceledOnTouchOutside(false);
            noNetDialog.show();
            lockIv.setBackgroundResource(R.mipmap.btn_topbar_lock_disabled);
            lockIv.setEnabled(false);
            noNetDialog.findViewById(R.id.refresh_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    noNetDialog.dismiss();
                    noNetDialog = null;
                    // Unbinding and binding again runs onServiceConnected, which restarts scene
                    // loading from initScenes.
                    unbindService(conn);
                    bindService(intent, conn, Service.BIND_AUTO_CREATE);
                }
            });
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // Keeps the tab bar sticky: it sits at the header's top until the scroll passes it, then
        // follows the scroll offset. With the header top at 500, scrollY 200 places it at 500 and
        // scrollY 700 places it at 700.
        int mBuyLayout2ParentTop = Math.max(scrollY, headerView.getTop());
        topHeaderView.layout(0, mBuyLayout2ParentTop, topHeaderView.getWidth(), mBuyLayout2ParentTop + topHeaderView.getHeight());
        // When pinned (its top equals the scroll offset) the bar switches to the top-bar
        // background.
        if (mBuyLayout2ParentTop == scrollView.getScrollY()) {
            topHeaderView.setBackgroundResource(R.mipmap.bg_player_tabbar_top);
        } else {
            topHeaderView.setBackgroundResource(R.mipmap.bg_player_tabbar);
        }
        // The background image above the content grows with the scroll distance.
        if (scrollY >= 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scroll_bg.getLayoutParams();
            params.height = scrollY;
            scroll_bg.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        int tabId = v.getId();
        switch (tabId) {
            case R.id.senceMusicTab1:
            case R.id.senceMusicTab2:
            case R.id.senceMusicTab3:
            case R.id.senceMusicTab4:
                Scene scene = (Scene) v.getTag();
                // The highlight and description change even when the tapped scene is already
                // playing.
                setSceneBut(scene.getTitle());
                descTv.setText(scene.getDesc());
                // Tapping the scene that already matches the data source returns early, so it does
                // not restart.
                if (generateSource(scene).equals(Playlist.getInstance().dataSource))
                    return;
                Playlist.getInstance().dataSource = generateSource(scene);
                Playlist.getInstance().currentScene = scene;
                currentScene = scene;
                // If the scene's audios are still loading, playback is left to requestMedias,
                // which plays it once it sees this scene is current.
                if (currentScene.medias != null) {
                    updateSongView();
                    updateSongList();
                    playScene(currentScene);
                }
                break;
            case R.id.btn_play:
                // The play button toggles; the pause and play events posted by the service then
                // update its image.
                if (binder.isPlaying()) {
                    binder.pause();
                } else {
                    binder.play();
                }
                break;
            case R.id.lockIv:
                showActivity(this, KeyguardActivity.class);
                break;
            case R.id.btn_play_resume:
                // Replays the current scene from the start after the finished state.
                playScene(currentScene);
                break;
        }

    }

}
