/*
 * Wraps one lazily created IjkExoMediaPlayer in a small state machine of UBPlayerState values and
 * reports state changes, errors and seek progress to one registered IBramevanPlayerListener. play
 * resets a busy player, picks either the given URI or a caching-proxy URL, sets it as the data
 * source and starts an async prepare. The private listener classes then move the state from player
 * callbacks, and onPrepared starts playback unless a pause came in meanwhile. Apart from the first
 * IDLE set in init, state changes go through setPlayerState, which notifies the listener. stop and
 * reset release the player and null the field, so the next getMediaPlayer call builds a fresh one
 * and attaches the callbacks again.
 */
package cn.bramevan.bramevan.mediapalyer.player;

import android.content.Context;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.mediapalyer.player.enums.UBPlayerState;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IBramevanPlayerListener;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.SharedPreferencesUtils;
import cn.bramevan.bramevan.util.Trace;

import com.danikula.videocache.HttpProxyCacheServer;

import tv.danmaku.ijk.media.exo.IjkExoMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class BramevanPlayer {
	/**
	 * Null until the first getMediaPlayer call and again after release; isStop and getBuffer treat
	 * null as stopped.
	 */
	private IMediaPlayer mediaPlayer = null;
	private MediaPreparedListener preparedListener = new MediaPreparedListener();
	private MediaErrorListener errorListener = new MediaErrorListener();
	private MediaSeekListener seekListener = new MediaSeekListener();
	private MediaCompletionListener completionListener = new MediaCompletionListener();
	/**
	 * Stores the latest buffering percent for getBuffer. It is never cleared, so it can hold the
	 * value from an earlier source.
	 */
	private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
			buffer = percent;
		}
	};
	/**
	 * Null until init first runs. It is not cleared by release itself, only by the callers that
	 * set IDLE.
	 */
	private UBPlayerState state;
	private IBramevanPlayerListener bramevanPlayerListener;
	private int buffer;

	/**
	 * Must run for each new player instance, because release discards the old one along with its
	 * callbacks. IDLE is assigned directly here, so the listener is not told about it.
	 */
	private void init() {
		state = UBPlayerState.IDLE;
		getMediaPlayer().setOnPreparedListener(preparedListener);
		getMediaPlayer().setOnErrorListener(errorListener);
		getMediaPlayer().setOnSeekCompleteListener(seekListener);
		getMediaPlayer().setOnCompletionListener(completionListener);
		getMediaPlayer().setOnBufferingUpdateListener(bufferingUpdateListener);
	}

	private IMediaPlayer getMediaPlayer() {
		if (mediaPlayer == null) {
			// Built with the application context from AppApplication, not the context passed to
			// play.
			mediaPlayer = new IjkExoMediaPlayer(AppApplication.getInstance());
			init();
		}
		return mediaPlayer;
	}

	public void play(final String uriString, Context context, Boolean isDown) {
		// An active player must be reset before setDataSource can be called again. IDLE needs no
		// reset, and neither does COMPLETE, because onCompletion already reset it.
		if (state == UBPlayerState.PREPARING || state == UBPlayerState.PREPARED
				|| state == UBPlayerState.PLAYING
				|| state == UBPlayerState.PAUSE) {
			resetMediaPlayer();
		}
		Boolean isTag = SharedPreferencesUtils.getIsCache(context);
		try {
			if (uriString.contains(FileUtils.getSDCardPath()) || !isTag
					|| !isDown || uriString.contains("file:")) {

				prepare(uriString);
				Trace.e("--------------------bofangurl1" + uriString);
			} else {
				HttpProxyCacheServer proxy = AppApplication
						.getProxy(context);
				// HttpProxyCacheServer returns a local URL that the proxy serves while it caches
				// the remote file.
				String proxyUrl = proxy.getProxyUrl(uriString);
				prepare(proxyUrl);
				Trace.e("--------------------bofangurl2" + proxyUrl);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * PREPARING is set only if both calls succeed. On an exception the state stays where it was
	 * and the listener hears nothing.
	 */
	private void prepare(String uriString) {

		try {

			getMediaPlayer().setDataSource(uriString);
			getMediaPlayer().prepareAsync();
			setPlayerState(UBPlayerState.PREPARING);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has no state check of its own. It is reached only from resume, which requires PAUSE, and
	 * from onPrepared.
	 */
	private void start() {
		getMediaPlayer().start();
		setPlayerState(UBPlayerState.PLAYING);
	}

	public void resume() {
		if (state == UBPlayerState.PAUSE) {
			start();
		}
	}

	/**
	 * isPlaying also counts PREPARING, PREPARED and COMPLETE, so a pause in those states still
	 * sets PAUSE. onPrepared then sees PAUSE and skips the automatic start.
	 */
	public void pause() {
		if (isPlaying()) {
			getMediaPlayer().pause();
			setPlayerState(UBPlayerState.PAUSE);
		}
	}

	public boolean isPaused() {
		return state == UBPlayerState.PAUSE;
	}

	/**
	 * True for every state from the start of prepare through completion. IDLE, PAUSE and a null
	 * state give false.
	 */
	public boolean isPlaying() {
		return state == UBPlayerState.PREPARED
				|| state == UBPlayerState.PREPARING
				|| state == UBPlayerState.PLAYING
				|| state == UBPlayerState.COMPLETE;
	}

	/**
	 * Checks whether an instance exists, not the state. After completion the instance is reset but
	 * kept, so this still returns false.
	 */
	public boolean isStop() {
		return mediaPlayer == null;
	}

	/**
	 * Unless paused, the state is set to PLAYING before the seek is issued. Progress is reported
	 * from the seek-complete callback.
	 */
	public void seekTo(long sec) {
		try {
			if (state != UBPlayerState.PAUSE) {
				setPlayerState(UBPlayerState.PLAYING);
			}
			getMediaPlayer().seekTo(sec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The listener is told IDLE before release, so during that callback the instance still exists.
	 * Once release finishes, isStop returns true.
	 */
	public void stop() {
		if (state != UBPlayerState.IDLE) {
			getMediaPlayer().stop();
			setPlayerState(UBPlayerState.IDLE);
			release();
		}
	}

	/**
	 * Returns the native player to its idle state but keeps the instance and its callbacks. The
	 * wrapper state is left as it was.
	 */
	private synchronized void resetMediaPlayer() {
		try {
			getMediaPlayer().reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the player. The next call creates a new player.
	 */
	public void reset() {
		// Releasing first means the IDLE notification arrives after mediaPlayer is already null.
		release();
		setPlayerState(UBPlayerState.IDLE);
	}

	private synchronized void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * On a released player, this call and getPlayingPositon build a new, unprepared instance
	 * through getMediaPlayer.
	 */
	public long getDuration() {
		return getMediaPlayer().getDuration();
	}

	public long getPlayingPositon() {
		return getMediaPlayer().getCurrentPosition();
	}

	private class MediaPreparedListener implements
			IMediaPlayer.OnPreparedListener {

		@Override
		public void onPrepared(IMediaPlayer mp) {
			// A pause during preparation leaves the player prepared but not started. resume then
			// calls start.
			if (state == UBPlayerState.PAUSE) {
				return;
			}
			setPlayerState(UBPlayerState.PREPARED);

			start();
		}

	}

	private class MediaCompletionListener implements
			IMediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(IMediaPlayer mp) {
			// COMPLETE is reported before the reset, so listeners see it while the finished source
			// is still loaded.
			setPlayerState(UBPlayerState.COMPLETE);
			resetMediaPlayer();
		}

	}

	private class MediaSeekListener implements IMediaPlayer.OnSeekCompleteListener {

		@Override
		public void onSeekComplete(IMediaPlayer mp) {
			// Promotes any other state, such as PREPARED, to PLAYING. A pause survives a seek, and
			// the position is reported either way.
			if (state != UBPlayerState.PLAYING && state != UBPlayerState.PAUSE) {
				setPlayerState(UBPlayerState.PLAYING);
			}
			notifyPlayerProgress(mp.getCurrentPosition());
		}

	}

	private class MediaErrorListener implements IMediaPlayer.OnErrorListener {

		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			notifyPlayerError(what, extra);
			// The state is left unchanged; only the listener hears of the error.
			return true;
		}

	}

	private void setPlayerState(UBPlayerState state) {
		this.state = state;
		notifyPlayerStateChanged();
	}

	/**
	 * A released player reports 0 even though buffer still holds its last value.
	 */
	public int getBuffer() {
		if (mediaPlayer == null) {
			return 0;
		}
		return buffer;
	}

	public UBPlayerState getState() {
		return state;
	}

	/**
	 * Only one listener is kept, so a second registration replaces the first.
	 */
	public void registPlayerListener(IBramevanPlayerListener ubPlayerListener) {
		this.bramevanPlayerListener = ubPlayerListener;
	}

	private void notifyPlayerStateChanged() {
		if (bramevanPlayerListener != null) {
			bramevanPlayerListener.onPlayerStateChanded(state);
		}
	}

	/**
	 * Public, so other code can report errors through the same listener. It makes no state change.
	 */
	public void notifyPlayerError(int whag, int extra) {
		if (bramevanPlayerListener != null) {
			bramevanPlayerListener.onError(whag, extra);
		}
	}

	private void notifyPlayerProgress(long progress) {
		if (bramevanPlayerListener != null) {
			bramevanPlayerListener.onSeekTo(progress);
		}
	}

}
