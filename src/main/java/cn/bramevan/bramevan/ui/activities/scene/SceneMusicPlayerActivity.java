/*
 * Shows the player screen for the scene held by Playlist's singleton and drives a PlayService
 * through its bound MediaBinder. onCreate registers for EventBus events, then starts and binds the
 * service. Once the binder arrives, checkData does one of three things: it fetches the scene's
 * themes and then a theme's audios over HTTP, it plays data already in Playlist, or it only
 * redraws the screen. The service reports state through main-thread EventBus events that switch
 * the play button's look. MyHandler polls progress every 200 ms, and scroll callbacks pin the tab
 * bar and fade a colored background.
 */
package cn.bramevan.bramevan.ui.activities.scene;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.SongListAdapter;
import cn.bramevan.bramevan.bean.Result;
import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.bean.Theme;
import cn.bramevan.bramevan.bean.User;
import cn.bramevan.bramevan.network.HttpRequest;
import cn.bramevan.bramevan.transaction.PlayService;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.transaction.event.MediaChangeEvent;
import cn.bramevan.bramevan.transaction.event.PauseEvent;
import cn.bramevan.bramevan.transaction.event.PlayErrorEvent;
import cn.bramevan.bramevan.transaction.event.PlayEvent;
import cn.bramevan.bramevan.transaction.event.PlayFinishEvent;
import cn.bramevan.bramevan.transaction.event.ScenesRequestFinishEvent;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.ListViewForScrollView;
import cn.bramevan.bramevan.ui.view.ObservableScrollView;
import cn.bramevan.bramevan.ui.view.ResizeLayout;
import cn.bramevan.bramevan.ui.view.action.ActionBarToast;
import cn.bramevan.bramevan.ui.view.dialog.DialogHelper;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.kymjs.kjframe.utils.DensityUtils;

public class SceneMusicPlayerActivity extends BaseActivity implements
		ObservableScrollView.OnScrollListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Kinds passed to showNoNetDialog; each one picks what the dialog's retry click does: THEMES
	 * reruns requestThemes, MEDIAS reruns requestMedias, INTERNET calls binder.play().
	 */
	private static final int SHOW_NET_DIALOG_THEMES = 2;
	private static final int SHOW_NET_DIALOG_MEDIAS = 3;
	private static final int SHOW_NET_DIALOG_INTERNET = 4;
	/**
	 * The single message MyHandler handles; each one refreshes progress and schedules the next 200
	 * ms later.
	 */
	private static final int MSG_PROGRESS = 1;
	private static final String PLAYER_OVER = "播放完毕";
	/**
	 * Play button tag values read in onClick: PLAY_STATR makes a click toggle play and pause on
	 * the binder, while PLAY_RESUME makes it restart the current theme through playTheme.
	 */
	private static final int PLAY_STATR = 5;
	private static final int PLAY_RESUME = 6;

	/**
	 * Height left for the list area: the resized layout height minus 160.67dp and 43dp. It sizes
	 * nullView and the footer's minimum height, and it sets AlphaScale.
	 */
	private int parentLayoutH;
	/**
	 * Keeps initView, which runs on every onResume, from adding more than one global layout
	 * listener.
	 */
	private boolean layoutListenerAdded;

	private TextView songNameTv;
	private TextView songSourceTv;
	private ProgressBar playProgressBar;
	private TextView currentTv;
	private ImageButton playButton;
	private ListViewForScrollView songListView;
	private SongListAdapter adapter;
	private View header;
	private View footer;

	/**
	 * Null until onServiceConnected. playTheme, updatePlayButton and the click handlers call it
	 * without a check, so they depend on the connection having happened first.
	 */
	private PlayService.MediaBinder binder;
	private TextView descTv;
	private int odlScrollY;
	private ObservableScrollView scrollView;
	private ImageView scrollBg;
	private RelativeLayout headerView;
	private RelativeLayout topHeaderView;
	private boolean shouldAutoPlay;
	private Intent intent;
	private Button[] tabButtons;
	private ImageView sceneBgIv;
	private ImageView lockIv;
	private TextView nullView;
	private View colorBg;

	/**
	 * checkData first runs here, because every one of its paths may need the binder to play or to
	 * read the play state.
	 */
	ServiceConnection conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (PlayService.MediaBinder) service;
			checkData();
		}

		public void onServiceDisconnected(ComponentName name) {

		}
	};

	/**
	 * Carries the delayed toasts and the MSG_PROGRESS poll; its pending progress messages are
	 * removed on back navigation and in onDestroy.
	 */
	MyHandler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_music_player);
		// Registration comes before initWidget starts the service, so events the service posts
		// after that reach this activity.
		EventBus.getDefault().register(this);
		initWidget();
	}

	/**
	 * Finds the fixed views, keeps the song list hidden until audios arrive, titles the screen
	 * from the current scene, starts and binds PlayService, picks the background and watches for
	 * layout resizes.
	 */
	public void initWidget() {
		scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
		songListView = (ListViewForScrollView) findViewById(R.id.songLv);
		lockIv = (ImageView) findViewById(R.id.lockIv);
		lockIv.setVisibility(View.VISIBLE);
		lockIv.setOnClickListener(this);
		headerView = (RelativeLayout) findViewById(R.id.headerView);
		topHeaderView = (RelativeLayout) findViewById(R.id.topHeaderView);
		scrollBg = (ImageView) findViewById(R.id.scroll_bg);
		sceneBgIv = (ImageView) findViewById(R.id.scene_bg);
		colorBg = findViewById(R.id.colorBg);
		songListView.setVisibility(View.GONE);
		songListView.setOnItemClickListener(this);
		nullView = (TextView) findViewById(R.id.nullView);
		// Measuring with zero (unspecified) specs gives headerView a measured size before the
		// first layout pass.
		headerView.measure(0, 0);
		setTitle(Playlist.getInstance().currentScene.getTitle());
		startService();
		showBackButton();
		initBackground();
		ResizeLayout resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Only height changes are handled. For example, if dip2px gives 482 and 129, then
				// h = 1920 yields parentLayoutH 1309, and AlphaScale becomes 1309 / 255 = 5 by
				// integer division.
				if (h != oldh) {
					parentLayoutH = h
							- DensityUtils.dip2px(
									SceneMusicPlayerActivity.this, 160.67f)
							- DensityUtils.dip2px(
									SceneMusicPlayerActivity.this, 43f);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nullView
							.getLayoutParams();
					params.height = parentLayoutH;
					nullView.setHeight(parentLayoutH);
					// Passing false only reapplies the footer's minimum height with the new
					// parentLayoutH; the adapter is left alone.
					updateSongListView(false);
					AlphaScale = parentLayoutH / 255;
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The views inside topHeaderView are found again and their listeners attached on each
		// resume.
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unbindService pairs with the bindService call in startService. Removing MSG_PROGRESS
		// ends the poll, which otherwise reposts itself every 200 ms.
		unbindService(conn);
		handler.removeMessages(MSG_PROGRESS);
		EventBus.getDefault().unregister(this);
		finish();
	}

	/**
	 * Chooses the background by scene id 1 to 4; any other id leaves the image the layout gives
	 * it.
	 */
	private void initBackground() {
		if (Playlist.getInstance().currentScene.getId() == 1) {
			sceneBgIv.setImageBitmap(ImageHelper.readBitMap(this,
					R.mipmap.pic_touch));
		} else if (Playlist.getInstance().currentScene.getId() == 2) {
			sceneBgIv.setImageBitmap(ImageHelper.readBitMap(this,
					R.mipmap.pic_night));
		} else if (Playlist.getInstance().currentScene.getId() == 3) {
			sceneBgIv.setImageBitmap(ImageHelper.readBitMap(this,
					R.mipmap.pic_learn));
		} else if (Playlist.getInstance().currentScene.getId() == 4) {
			sceneBgIv.setImageBitmap(ImageHelper.readBitMap(this,
					R.mipmap.pic_morning));
		}
	}

	/**
	 * The service is started as well as bound, so by Android's rules it stays alive after this
	 * activity unbinds, until it is stopped.
	 */
	private void startService() {
		Intent startIntent = new Intent(this, PlayService.class);
		startService(startIntent);
		intent = new Intent(this, PlayService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Runs on every onResume. The header and footer are added only once, and the play button tag
	 * is set to PLAY_STATR only when it has none yet.
	 */
	private void initView() {
		songNameTv = (TextView) topHeaderView.findViewById(R.id.tv_song_name);
		songSourceTv = (TextView) topHeaderView
				.findViewById(R.id.song_source_tv);
		playProgressBar = (ProgressBar) topHeaderView
				.findViewById(R.id.player_progressBar);
		currentTv = (TextView) topHeaderView.findViewById(R.id.scene_current_tv);
		playButton = (ImageButton) topHeaderView.findViewById(R.id.btn_play);
		playButton.setOnClickListener(this);
		if (playButton.getTag() == null) {
			playButton.setTag(PLAY_STATR);
		}
		if (header == null) {
			header = getLayoutInflater().inflate(
					R.layout.listitem_song_list_header, null);
			songListView.addHeaderView(header, null, false);
		}
		if (footer == null) {
			footer = getLayoutInflater().inflate(
					R.layout.listitem_song_list_footer, null);
			songListView.addFooterView(footer, null, false);
		}
		// descTv sits in the footer and shows the current theme's description in updateSongView.
		descTv = (TextView) footer.findViewById(R.id.descTv);
		scrollView.setOnScrollListener(this);
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(findViewById(R.id.parent_layout)
				.getWindowToken(), 0);
		if (!layoutListenerAdded) {
			layoutListenerAdded = true;
		findViewById(R.id.parent_layout).getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// After each layout pass this replays onScroll with the current
								// scroll offset, so the pinned tab bar and the background fade
								// match the new layout.
								onScroll(scrollView.getScrollY());
							}
						});
		}
	}

	/**
	 * Picks one of three paths. With no themes it disables play and fetches themes, which then
	 * chain into audios. With themes but no current theme it takes the first theme and plays it,
	 * or fetches its audios. With a current theme it only redraws and restarts the poll. It also
	 * reruns on ScenesRequestFinishEvent.
	 */
	private void checkData() {
		Playlist playlist = Playlist.getInstance();
		if (Utils.isListNull(playlist.currentScene.themes)) {
			playButton.setEnabled(false);
			requestThemes();
			// The toast is posted 300 ms later through the handler; it is built from the baby
			// nickname and the scene title and shown in scene_layout.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ActionBarToast.makeText(
							"已生成适合" + User.getBabyNick(SceneMusicPlayerActivity.this)
									+ "的"
									+ Playlist.getInstance().currentScene
											.getTitle()).show(R.id.scene_layout);

				}
			}, 300);

		} else {
			if (playlist.currentTheme == null) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						ActionBarToast.makeText(
								"已生成适合" + User.getBabyNick(SceneMusicPlayerActivity.this)
										+ "的"
										+ Playlist.getInstance().currentScene
												.getTitle()).show(R.id.scene_layout);

					}
				}, 300);
				// The first theme becomes the default selection.
				playlist.currentTheme = playlist.currentScene.themes.get(0);
				// Without audios, play stays disabled until requestMedias succeeds and
				// updateProgress sees nonzero progress.
				if (Utils.isListNull(playlist.currentTheme.getMedias())) {
					playButton.setEnabled(false);
					requestMedias();
				} else {
					playTheme();
					updateSongListView(true);
					updateThemeButtons();
					updateSongView();
				}
			} else {
				updateView();
				// Removing before sending keeps a single poll chain running, rather than two that
				// each repost themselves.
				handler.removeMessages(MSG_PROGRESS);
				handler.sendEmptyMessage(MSG_PROGRESS);
			}
		}
	}

	/**
	 * Redraws everything from the existing Playlist and binder state without starting playback.
	 */
	private void updateView() {
		updateSongView();
		updateThemeButtons();
		updatePlayButton();
		updateSongListView(true);
	}

	private void updateThemeButtons() {
		// The tab array is built only once; later calls only restyle it.
		if (tabButtons == null) {
			initThemeButtons();
		}
		updateThemeButtonPlayingIcon();
	}

	private void initThemeButtons() {
		View view;
		view = headerView.findViewById(R.id.linearLayout2);
		view.setVisibility(View.VISIBLE);
		view = headerView.findViewById(R.id.player_table_layout);
		view.setVisibility(View.VISIBLE);
		topHeaderView.findViewById(R.id.linearLayout2).setVisibility(
				View.VISIBLE);
		topHeaderView.findViewById(R.id.player_table_layout).setVisibility(
				View.VISIBLE);

		List<Theme> themes = Playlist.getInstance().currentScene.themes;

		// Four tab slots. Themes fill them in order, and each button's tag holds its Theme so
		// onClick can read it back; slots past themes.size() keep the visibility the layout gives
		// them.
		tabButtons = new Button[4];
		tabButtons[0] = (Button) topHeaderView
				.findViewById(R.id.senceMusicTab1);
		tabButtons[1] = (Button) topHeaderView
				.findViewById(R.id.senceMusicTab2);
		tabButtons[2] = (Button) topHeaderView.findViewById(R.id.senceMusicTab3);
		tabButtons[3] = (Button) topHeaderView.findViewById(R.id.senceMusicTab4);

		for (int i = 0; i < themes.size(); i++) {
			Theme scene = themes.get(i);
			tabButtons[i].setVisibility(View.VISIBLE);
			tabButtons[i].setText(scene.getTitle());
			tabButtons[i].setTag(scene);
			tabButtons[i].setOnClickListener(this);
		}
	}

	/**
	 * Tabs are matched by title text and the first match wins: that tab gets the pressed
	 * background and the other three the normal one. If no title matches, no background changes.
	 */
	private void updateThemeButtonPlayingIcon() {
		// Highlight the tab of the current theme
		String title = Playlist.getInstance().currentTheme.getTitle();

		if (title.equals(tabButtons[0].getText())) {
			tabButtons[0]
					.setBackgroundResource(R.drawable.border_rectangle_scene_music_btn_press);
			tabButtons[1]
					.setBackgroundResource(R.drawable.border_rectangle_scene_music_btn_normal);
			tabButtons[2]
					.setBackgroundResource(R.drawable.border_rectangle_scene_music_btn_normal);
			tabButtons[3]
					.setBackgroundResource(R.drawable.border_rectangle_scene_music_btn_normal);
		} else if (title.equals(tabButtons[1].getText())) {
			tabButtons[0]
					.setBackgroundResource(R.drawable.border_rectangle_scene_music_btn_normal);
			tabButtons[1]
					.setBackgroundResource(R.drawable.border_rectangle_scene_music_btn_press);
			tabButtons[2]
					.setBackgroundResource(R.drawable.border_rectangle_scene_music_btn_normal);
			tabButtons[3]
					.setBackgroundResource(R.drawable.border_rectangle_scene_music_btn_normal);
		} else if (title.equals(tabButtons[2].getText())) {
			tabButtons[0]
					.setBackgroundResource(R.drawable.border_rectangle_scene_music_btn_normal);
			tabButtons[1]
					.setBackgroundResource(R.drawable.border_rectangle_scene_music_btn_normal);
			tabButtons[2]
					.setBackgroundResource(R.drawable.border_rectangle_scene_music_btn_press);
			tabButtons[3]
					.setBackgroundResource(R.drawable.border_rectangle_scene_music_btn_normal);
		} else if (title.equals(tabButtons[3].getText())) {
			tabButtons[0]
					.setBackgroundResource(R.drawable.border_rectangle_scene_music_btn_normal);
			tabButtons[1]
					.setBackgroundResource(R.drawable.border_rectangle_scene_music_btn_normal);
			tabButtons[2]
					.setBackgroundResource(R.drawable.border_rectangle_scene_music_btn_normal);
			tabButtons[3]
					.setBackgroundResource(R.drawable.border_rectangle_scene_music_btn_press);
		}
	}

	/**
	 * Hands the current theme's media list to the service in LIST mode, starts it, and restarts
	 * the progress poll.
	 */
	private void playTheme() {
		binder.setMedias(Playlist.getInstance().currentTheme.getMedias());
		binder.setPlayMode(Playlist.Mode.LIST);
		binder.play();
		handler.removeMessages(MSG_PROGRESS);
		handler.sendEmptyMessage(MSG_PROGRESS);
	}

	/**
	 * Songs whose isNormalSong returns false show the scene title plus a theme label and an empty
	 * source line. Normal songs show their title and, when the first property value is non-empty,
	 * "name: value", then refresh the progress.
	 */
	private void updateSongView() {
		Song song = Playlist.getInstance().getCurrent();
		Theme currentTheme = Playlist.getInstance().currentTheme;
		descTv.setText(currentTheme.getDesc());
		if (!song.isNormalSong()) {
			songSourceTv.setText("");
			songNameTv.setText(Playlist.getInstance().currentScene.getTitle()
					+ "主题音 | Theme");
		} else {
			songNameTv.setText(song.getTitle());
			if (!TextUtils.isEmpty(song.getFirstPropertyValue())) {
				songSourceTv.setText(song.getFirstPropertyName() + ": "
						+ song.getFirstPropertyValue());
			}
			playProgressBar.setEnabled(true);
			updateProgress();
		}
	}

	/**
	 * If the binder reports none of these three states, the button keeps its current look.
	 */
	private void updatePlayButton() {
		if (binder.isPlaying()) {
			enterPlayState();
		} else if (binder.isPause()) {
			enterPauseState();
		} else if (binder.isPlayFinish()) {
			enterResumeState();
		}
	}

	/**
	 * Sets the footer's minimum height to parentLayoutH minus 33.5dp per song minus 40dp. For
	 * example, with parentLayoutH 1309 px, 33.5dp at 100 px, 40dp at 120 px and 5 songs, that is
	 * 1309 − 500 − 120 = 689 px. When isRefrsh is true it also builds the adapter or feeds it the
	 * songs.
	 */
	private void updateSongListView(boolean isRefrsh) {
		List<Song> songs = null;
		if (Playlist.getInstance().currentTheme != null
				&& !Utils
						.isListNull(Playlist.getInstance().currentTheme.audios)) {
			songListView.setVisibility(View.VISIBLE);
			songs = Playlist.getInstance().currentTheme.audios;
			footer.setMinimumHeight(parentLayoutH
					- DensityUtils.dip2px(this, 33.5f) * songs.size()
					- DensityUtils.dip2px(this, 40f));
		}
		if (isRefrsh) {
			Song song = Playlist.getInstance().getCurrent();
			// When isRefrsh is true, this step reads currentTheme without a null check, so callers
			// pass true only after a theme is set.
			int index = Playlist.getInstance().currentTheme
					.getIndexForSong(song);
			if (!Utils.isListNull(songs)) {
				if (adapter == null) {
					adapter = new SongListAdapter(context, songs);
					adapter.setCurrentIndex(index);
					songListView.setAdapter(adapter);
				} else {
					adapter.setSongs(songs);
					adapter.setCurrentIndex(index);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Moves only the highlighted row after the service changes songs; the song list itself stays
	 * the same.
	 */
	private void updateListCurrentIndex() {
		if (adapter != null) {
			Song song = Playlist.getInstance().getCurrent();
			int index = Playlist.getInstance().currentTheme
					.getIndexForSong(song);
			adapter.setCurrentIndex(index);
			adapter.notifyDataSetChanged();
		}
	}

	private void updateProgress() {
		if (binder != null) {
			int current = binder.getCurrentPosition();
			int duration = binder.getDuration();
			// Percentage of the played position. For example, 30000 of 120000 ms gives 25. When
			// both are 0 the float division gives NaN, which casts to 0, and the equality check
			// below then sets 100.
			int progress = (int) ((current * 1.0f) / duration * 100);
			if (current == duration) {
				progress = 100;
			}
			// The play button, disabled while data loads, is re-enabled once any progress is seen.
			if (progress != 0) {
				playButton.setEnabled(true);
			}
			playProgressBar.setProgress(progress);
			// Positions are millisecond values, shown as minutes:seconds.
			currentTv.setText(formatTime(binder.getCountCurrentPosition())
					+ "/" + formatTime(duration));
		}
	}

	/**
	 * Whole seconds split into minutes and seconds; for example, 125000 ms is 125 s, which gives
	 * "02:05".
	 */
	private String formatTime(long ms) {
		long s = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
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

	/**
	 * Stops the progress poll before the screen goes away by either back path.
	 */
	private void processFinish() {
		handler.removeMessages(MSG_PROGRESS);
	}

	public void onEventMainThread(ScenesRequestFinishEvent event) {
		checkData();
	}

	/**
	 * On a song change, refreshes the labels and moves the highlighted row.
	 */
	public void onEventMainThread(MediaChangeEvent event) {
		updateSongView();
		updateListCurrentIndex();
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
	 * Error code -1 opens the network dialog, whose retry calls binder.play(); any other error
	 * shows errMsg as a toast.
	 */
	public void onEventMainThread(PlayErrorEvent event) {
		if (-1 == event.errCode) {
			showNoNetDialog(SHOW_NET_DIALOG_INTERNET);
		} else {
			Toast.makeText(context, event.errMsg, Toast.LENGTH_SHORT).show();
		}
	}

	private void enterPlayState() {
		lockIv.setImageResource(R.drawable.selector_btn_sence_player_baby);
		lockIv.setEnabled(true);
		playButton.setBackgroundResource(R.drawable.selector_btn_scene_pause);
		// Resetting the tag to PLAY_STATR makes the next button click toggle pause rather than
		// restart the theme.
		playButton.setTag(PLAY_STATR);
		if (adapter != null) {
			adapter.setPlayAnimStatus(true);
		}
	}

	private void enterPauseState() {
		if (adapter != null) {
			adapter.setPlayAnimStatus(false);
		}
		playButton.setBackgroundResource(R.drawable.selector_btn_scene_start);
	}

	/**
	 * Shows the finished text after the scene title and sets the adapter's current index to
	 * audios.size(), one past the last song's index. The PLAY_RESUME tag makes the next click
	 * replay the theme from the start.
	 */
	private void enterResumeState() {
		Theme theme = Playlist.getInstance().currentTheme;
		songNameTv.setText(Playlist.getInstance().currentScene.getTitle()
				+ PLAYER_OVER);
		if (adapter != null) {
			adapter.setCurrentIndex(theme.audios.size());
			adapter.notifyDataSetChanged();
		}
		playButton.setBackgroundResource(R.drawable.selector_btn_scene_resume);
		playButton.setTag(PLAY_RESUME);
	}

	/**
	 * GETs /subjects/{scene id}/scenes, ignoring the cache. On success it stores the themes,
	 * selects the first one, builds the tabs and chains requestMedias, which hides the loading
	 * view. On failure or an empty list it hides loading, disables play and offers a retry dialog.
	 */
	public void requestThemes() {
		showLoading();
		request1 = HttpRequest.get(
				SceneMusicPlayerActivity.this,
				"/subjects/" + Playlist.getInstance().currentScene.getId()
						+ "/scenes", HttpRequest.RequestCachePolicy.IgnoreCache,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Trace.e("rowan", "requestThemes fail:"
								+ responseString);
						hideLoading();
						playButton.setVisibility(View.VISIBLE);
						playButton
								.setBackgroundResource(R.drawable.selector_btn_scene_start);
						playButton.setEnabled(false);
						playButton.setTag(PLAY_STATR);
						showNoNetDialog(SHOW_NET_DIALOG_THEMES);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Trace.i("rowan", "requestThemes success:");
						Result<Theme> result = Utils.parseResult(
								responseString, Theme.class);
						if (result.list != null && !"".equals(result.list)
								&& result.list.size() > 0) {
							Playlist.getInstance().currentScene.themes = result.list;
							Playlist.getInstance().currentTheme = result.list
									.get(0);
							updateThemeButtons();
							requestMedias();
						} else {
							playButton.setEnabled(false);
							hideLoading();
							showNoNetDialog(SHOW_NET_DIALOG_THEMES);
						}
					}
				});
	}

	/**
	 * GETs /scenes/{current theme id}/audios, ignoring the cache. It never calls showLoading
	 * itself, but it hides the loading view that requestThemes showed.
	 */
	private void requestMedias() {
		request2 = HttpRequest.get(SceneMusicPlayerActivity.this,
				"/scenes/" + Playlist.getInstance().currentTheme.getId()
						+ "/audios", HttpRequest.RequestCachePolicy.IgnoreCache,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						hideLoading();
						showNoNetDialog(SHOW_NET_DIALOG_MEDIAS);
						Trace.i("rowan", "requestMedias fail:");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Trace.i("rowan", "requestMedias success:"
								+ responseString);
						hideLoading();
						Result<Song> result = Utils.parseResult(responseString,
								Song.class);
						if (!Utils.isListNull(result.list)) {
							lockIv.setEnabled(true);
							// The audios must be stored first, because playTheme reads them back
							// through getMedias.
							Playlist.getInstance().currentTheme.setMedias(result.list);
							playTheme();
							updateSongListView(true);
							updateThemeButtons();
							updateSongView();
						} else {
							showNoNetDialog(SHOW_NET_DIALOG_MEDIAS);
						}
					}
				});
	}

	/**
	 * Besides the retry dialog, this disables lockIv and gives it the pressed image;
	 * enterPlayState or a successful audio fetch re-enables it.
	 */
	private void showNoNetDialog(final int status) {
		DialogHelper.showNetworkDialog(SceneMusicPlayerActivity.this,
				new View.OnClickListener() {

					public void onClick(View v) {
						switch (status) {
						case SHOW_NET_DIALOG_MEDIAS:
							requestMedias();
							break;
						case SHOW_NET_DIALOG_THEMES:
							requestThemes();
							break;
						case SHOW_NET_DIALOG_INTERNET:
							binder.play();
							break;
						default:
							break;
						}
					}
				});
		lockIv.setEnabled(false);
		lockIv.setImageResource(R.mipmap.btn_sence_player_baby_press);
	}

	private int AlphaScale;

	@Override
	public void onScroll(int scrollY) {
		// The pinned bar's top is max(scrollY, headerView top). For example, with headerView top
		// 600, scrollY 200 keeps it at 600 over the header, while scrollY 900 moves it to 900, the
		// top of the visible area.
		int mBuyLayout2ParentTop = Math.max(scrollY,
				headerView.getTop());
		topHeaderView.layout(0,
				mBuyLayout2ParentTop,
				topHeaderView.getWidth(),
				mBuyLayout2ParentTop
						+ topHeaderView.getHeight());

		if (scrollY >= 0) {
			FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) scrollBg
					.getLayoutParams();
			params.height = scrollY;
			scrollBg.setLayoutParams(params);
			if (odlScrollY == 0 || odlScrollY != scrollY) {
				// The alpha value is scrollY divided by AlphaScale, with AlphaScale at least 1,
				// and it is applied only while it is 180 or less. For example, with AlphaScale 5,
				// scrollY 500 gives alpha 100, while scrollY 1000 gives 200, which is skipped, so
				// the last applied alpha stays.
				int i = scrollY / Math.max(AlphaScale, 1);
				if (scrollY == 0) {
					colorBg.getBackground().setAlpha(0);
				} else if (i <= 180) {
					colorBg.getBackground().setAlpha(i);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_play:
			// The tag decides the action: PLAY_STATR toggles the binder between play and pause,
			// and PLAY_RESUME replays the whole theme.
			if (PLAY_STATR == ((Integer) playButton.getTag()).intValue()) {
				if (binder.isPlaying()) {
					binder.pause();
				} else {
					binder.play();
				}
			} else if (PLAY_RESUME == ((Integer) playButton.getTag())
					.intValue()) {
				playTheme();
			}
			break;
		case R.id.senceMusicTab1:
		case R.id.senceMusicTab2:
		case R.id.senceMusicTab3:
		case R.id.senceMusicTab4:
			Theme theme = (Theme) v.getTag();
			// Themes are compared by reference, so clicking the current tab does nothing. A theme
			// with no media list yet is fetched before it plays.
			if (Playlist.getInstance().currentTheme != theme) {
				Playlist.getInstance().currentTheme = theme;
				if (Playlist.getInstance().currentTheme.getMedias() != null) {
					playTheme();
					updateSongListView(true);
				} else {
					requestMedias();
				}
				updateThemeButtons();
			}
			break;
		case R.id.lockIv:
			// The lock button opens KeyguardActivity.
			showActivity(this, KeyguardActivity.class);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Playlist playlist = Playlist.getInstance();
		// Uses id as an index into currentTheme.audios and ignores an id equal to its size. The
		// chosen song is then looked up in Playlist.getSongs() and played from that index;
		// clicking the current song does nothing.
		if (Playlist.getInstance().currentTheme.audios.size() != id) {
			Song song = Playlist.getInstance().currentTheme.audios.get((int) id);
			if (song != playlist.getCurrent()) {
				int index = Playlist.getInstance().getSongs().indexOf(song);
				binder.play(index, true);
			}
		}
	}

	/**
	 * Holds the activity only through a WeakReference, so messages still queued do not keep it
	 * strongly reachable.
	 */
	static class MyHandler extends Handler {

		WeakReference<SceneMusicPlayerActivity> mActivityReference;

		MyHandler(SceneMusicPlayerActivity activity) {
			mActivityReference = new WeakReference<SceneMusicPlayerActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				// Each progress message refreshes the view and then schedules the next one 200 ms
				// later. The loop runs until removeMessages(MSG_PROGRESS) is called.
				mActivityReference.get().updateProgress();
				mActivityReference.get().handler.sendEmptyMessageDelayed(
						MSG_PROGRESS, 200);
				break;
			}
		}
	}

}
