/*
 * Plays a video into a TextureView through an IjkExoMediaPlayer and reports each state change to
 * PlayerStateVoidEventDispatcher, together with whatever audio PersistentPlayVideoListWrapper
 * points at when the event fires. Each start builds a fresh player after releasePlayer has cleared
 * the old one and its flags. The prepared and playing flags then gate pause, stop, seekTo and the
 * position getters. The Surface comes from the TextureView callbacks and can arrive before or
 * after the player, so both start and onSurfaceTextureAvailable attach it. playNext and
 * playPrevious move the wrapper's index and restart playback with an address chosen by the quality
 * code.
 */
package cn.bramevan.bramevan.mediapalyer.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import cn.bramevan.bramevan.mediapalyer.player.enums.PlayEvent;
import cn.bramevan.bramevan.mediapalyer.player.enums.UBPlayerError;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.Trace;

import tv.danmaku.ijk.media.exo.IjkExoMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 内嵌视频播放器：TextureView 显示画面，IjkExoMediaPlayer 播放；可选的控制按钮（播放/暂停）。
 * 当前视频与列表位置取自 PersistentPlayVideoListWrapper，播放状态通过
 * PlayerStateVoidEventDispatcher 通知页面（准备、开始、暂停、停止、完成、出错、换集）。
 * 画质代码 (quality)：0 标清 (url_middle)，1 流畅 (url_small)，2 高清 (url_large)。
 */
public class VideoPlayView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private static final String TAG = "VideoPlayView";

    private final TextureView textureView;
    private final CustomTextView controllerBtn;
    private Surface surface;
    /**
     * Null before the first start and again after releasePlayer; the methods that use it check it
     * first.
     */
    private IMediaPlayer mediaPlayer;
    /**
     * True from onPrepared until stop, an error or releasePlayer. pause, seekTo and the position
     * getters only reach the player while it is true.
     */
    private boolean prepared;
    /**
     * Tracks whether this view last started or paused the player. It drives the button label and
     * decides which way pause() toggles.
     */
    private boolean playing;
    /**
     * A seek asked for before the player is prepared, applied once it is; -1 for none.
     */
    private long pendingSeek = -1;
    /**
     * Read by urlOf only when moveTo picks the next address, so setQuality alone does not change
     * the video already playing.
     */
    private int quality = 0;
    /**
     * Called after PLAY_COMPLETE has been dispatched; onDestroy clears it.
     */
    private CompletionListener completionListener;

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        textureView = new TextureView(context);
        // The view itself receives the Surface lifecycle callbacks implemented below.
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));

        controllerBtn = new CustomTextView(context);
        controllerBtn.setTextColor(0xFFFFFFFF);
        controllerBtn.setBackgroundColor(0x80000000);
        // 12 dp converted to pixels is used at the sides, with half of that at the top and bottom.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        controllerBtn.setPadding(pad, pad / 2, pad, pad / 2);
        controllerBtn.setText("播放");
        // Hidden until setShowContoller(true) is called.
        controllerBtn.setVisibility(GONE);
        controllerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // pause() toggles, so this one button serves as both play and pause.
                pause();
            }
        });
        addView(controllerBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /**
     * Plays url from the start (a new player; any earlier one is released). Observers get
     * PLAY_PREPARING now and PLAY_START once the video is prepared.
     */
    public void start(String url) {
        // This drops any earlier player and resets prepared, playing and pendingSeek. A seekTo
        // made before this call is therefore discarded; only a seek asked for between here and
        // onPrepared survives.
        releasePlayer();
        mediaPlayer = new IjkExoMediaPlayer(getContext());
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                // A seek made while the video was preparing is applied before starting, so
                // playback begins at that position instead of 0.
                if (pendingSeek >= 0) {
                    mp.seekTo(pendingSeek);
                    pendingSeek = -1;
                }
                // Playback starts as soon as preparation finishes; the view never sits prepared
                // but paused.
                mp.start();
                playing = true;
                updateController();
                dispatch(PlayEvent.PLAY_START);
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // playing is cleared but prepared stays true, so pause() after completion calls
                // start() again on the same player.
                playing = false;
                updateController();
                dispatch(PlayEvent.PLAY_COMPLETE);
                if (completionListener != null) {
                    completionListener.completion(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Both flags drop, so pause, seekTo and the getters treat the player as unprepared
                // until start runs again. The error goes out through notifyPlayError, not as a
                // PlayEvent.
                playing = false;
                prepared = false;
                updateController();
                PlayerStateVoidEventDispatcher.getInstance().notifyPlayError(
                        UBPlayerError.buildInternalError(what, extra), currentAudio());
                // Returning true marks the error as handled by this listener.
                return true;
            }
        });
        // The surface may already exist; if not, onSurfaceTextureAvailable attaches it when it
        // arrives.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        // PLAY_PREPARING is sent before setDataSource can throw, so a bad address produces
        // PLAY_PREPARING followed by an ERROR_OTHER error.
        dispatch(PlayEvent.PLAY_PREPARING);
        try {
            mediaPlayer.setDataSource(url);
            // This returns at once; onPrepared above runs when the video is ready.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Trace.e(TAG, "start failed: " + url);
            PlayerStateVoidEventDispatcher.getInstance().notifyPlayError(UBPlayerError.ERROR_OTHER,
                    currentAudio());
        }
    }

    /**
     * Pauses while playing and resumes while paused (the play button calls this in both states).
     */
    public void pause() {
        // While the video is still preparing, a press of the button does nothing.
        if (mediaPlayer == null || !prepared) {
            return;
        }
        if (playing) {
            mediaPlayer.pause();
            playing = false;
            updateController();
            dispatch(PlayEvent.PLAY_PAUSE);
        } else {
            mediaPlayer.start();
            playing = true;
            updateController();
            dispatch(PlayEvent.PLAY_START);
        }
    }

    /**
     * The player object is kept, but prepared becomes false, so pause and seekTo no longer reach
     * it and only start plays again. PLAY_STOP is dispatched even if the player was still
     * preparing.
     */
    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        // The player's stop() is called only once it has been prepared; during preparation only
        // the flags are reset.
        if (prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        playing = false;
        updateController();
        dispatch(PlayEvent.PLAY_STOP);
    }

    /**
     * 播放结束：释放播放器（视图可以再 start）
     */
    public void overPlay() {
        // Unlike stop, no PLAY_STOP is sent. updateController sets the label back to 播放 because
        // releasePlayer cleared playing.
        releasePlayer();
        updateController();
    }

    /**
     * 页面销毁时调用：释放播放器和画面
     */
    public void onDestroy() {
        // Beyond what overPlay does, this also releases the Surface and drops the completion
        // listener. A later start has no picture until the TextureView reports a new surface
        // texture.
        releasePlayer();
        completionListener = null;
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * Before the video is prepared the position is kept and applied when it is.
     */
    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            // Example: seekTo(5000) during preparation stores 5000, and onPrepared seeks there
            // before starting. If no player exists yet, the value is stored but the next start
            // clears it.
            pendingSeek = msec;
        }
    }

    /**
     * 当前播放位置 (毫秒)，没有播放器时为 0
     */
    public long getCurrentPositions() {
        // This returns 0 while preparing, after stop and after an error, not only when there is no
        // player.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0L;
    }

    /**
     * 视频总时长 (毫秒)，准备好之前为 0
     */
    public long getDurations() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0L;
    }

    /**
     * Reports this view's flag rather than querying the player, so it is false during preparation
     * even though onPrepared will start playback.
     */
    public boolean isPlay() {
        return playing;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * 是否显示播放/暂停按钮
     */
    public void setShowContoller(boolean show) {
        // GONE, so the hidden button takes no layout space.
        controllerBtn.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Plays the next video of PersistentPlayVideoListWrapper in the current quality. Nothing
     * happens at the end of the list.
     */
    public void playNext() {
        moveTo(1);
    }

    /**
     * Plays the previous video. Nothing happens at the start of the list.
     */
    public void playPrevious() {
        moveTo(-1);
    }

    private void moveTo(int step) {
        // The wrapper is a shared singleton; moving its index changes what currentAudio and every
        // other reader of it return.
        PersistentPlayVideoListWrapper wrapper = PersistentPlayVideoListWrapper.getInstance();
        if (wrapper.getList() == null) {
            return;
        }
        int index = wrapper.getIndex() + step;
        // Example: at index 3 of a 4-item list, playNext computes 4, which is out of range, so
        // nothing changes and the current video keeps playing.
        if (index < 0 || index >= wrapper.getSize()) {
            return;
        }
        // The old model is read before setIndex so notifyAudioChanged gets both. start runs
        // afterwards, so its PLAY_PREPARING already names the new audio.
        AudioModel oldAudio = wrapper.getAudioModel();
        wrapper.setIndex(index);
        AudioModel newAudio = wrapper.getAudioModel();
        PlayerStateVoidEventDispatcher.getInstance().notifyAudioChanged(oldAudio, newAudio);
        start(urlOf(newAudio, quality));
    }

    /**
     * The address for a quality code, falling back to the other sizes and then to url.
     */
    private static String urlOf(AudioModel audio, int quality) {
        String[] order;
        switch (quality) {
            case 1:
                order = new String[]{audio.getUrl_small(), audio.getUrl_middle(), audio.getUrl_large()};
                break;
            case 2:
                order = new String[]{audio.getUrl_large(), audio.getUrl_middle(), audio.getUrl_small()};
                break;
            // Code 0 and any unrecognised code start with url_middle.
            default:
                order = new String[]{audio.getUrl_middle(), audio.getUrl_large(), audio.getUrl_small()};
                break;
        }
        // The first non-empty size wins. Example: quality 1 with an empty url_small and a
        // non-empty url_middle returns url_middle. If all three are null or empty, getUrl() is
        // returned as is.
        for (String url : order) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return audio.getUrl();
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * Reads the wrapper at call time, so each event names the wrapper's current item, not
     * necessarily the address this view was started with.
     */
    private AudioModel currentAudio() {
        return PersistentPlayVideoListWrapper.getInstance().getAudioModel();
    }

    private void dispatch(PlayEvent event) {
        PlayerStateVoidEventDispatcher.getInstance().notfyPlayEvent(event, currentAudio());
    }

    /**
     * Resets all three state fields even when there is no player, so a released view behaves like
     * a fresh one.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playing = false;
        pendingSeek = -1;
    }

    /**
     * Only the label changes here; visibility is left to setShowContoller.
     */
    private void updateController() {
        controllerBtn.setText(playing ? "暂停" : "播放");
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Kept in a field so that a player created later by start can attach it.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Moving the view between layouts destroys the texture; the player keeps playing without
        // a picture until a new one is available.
        if (mediaPlayer != null) {
            // The player is detached before the Surface is released, so it is not left holding a
            // released surface.
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself; nothing renders
        // into it after this.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * 播放完成回调
     */
    public interface CompletionListener {
        void completion(IMediaPlayer mp);
    }
}
