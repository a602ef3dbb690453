/*
 * Plays a preview track through its own BramevanPlayer, separate from the app's main player, which
 * play() pauses first. play() and resume() are posted as messages to a handler on a dedicated
 * audio-priority HandlerThread, while pause() and stop() call the player directly on the caller's
 * thread. Player state changes come back through an inner listener and are relayed on the main
 * thread to the single registered ITryListenPlayerStateListener. Reaching IDLE tears down the
 * handler and thread, so the next play() rebuilds everything through init().
 */
package cn.bramevan.bramevan.pay.trylisten;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import cn.bramevan.bramevan.mediapalyer.player.BramevanPlayer;
import cn.bramevan.bramevan.mediapalyer.player.enums.UBPlayerState;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IBramevanPlayerListener;
import cn.bramevan.bramevan.pay.trylisten.interfaces.ITryListenPlayerStateListener;
import cn.bramevan.bramevan.threads.ThreadUtils;

/**
 * @ClassName: TryListenPlayer
 * @Description: 试听播放器
 */
public class TryListenPlayer {

    private BramevanPlayer player;
    private HandlerThread listenThread;
    private ITryListenPlayerStateListener playerStateListener;
    private Context context;

    private TryListenHandler mHandler;

    private TryListenPlayer() {
    }

    /**
     * Returns the one shared instance; the holder class is loaded, and the instance created, on
     * the first call.
     */
    public static final TryListenPlayer getInstance() {
        return SingleInstance.instance;
    }

    public void play(final String url , Context context) {
        if (IMediaOpertion.operation.isPlaying()){
            IMediaOpertion.operation.pause();
        }
        // mHandler is null both before first use and after release(), so this check is what
        // rebuilds the player and thread after a stop.
        if (mHandler == null) {
            init();
        }
        // Stored before the message is posted because handleMessage reads this field on the worker
        // thread when PLAY is processed.
        this.context = context ;
        mHandler.play(url);
    }

    public long getPlayingPosition() {
        // Reports 0 when no player has been built yet.
        return player != null ? player.getPlayingPositon() : 0;
    }

    public UBPlayerState getPlayerState() {
        return player != null ? player.getState() : UBPlayerState.IDLE;
    }

    public void setPlayerStateListener(ITryListenPlayerStateListener listener) {
        this.playerStateListener = listener;
    }

    /**
     * Builds a new BramevanPlayer, listener and thread every time it runs. It runs again after each
     * release(), so the old player object is replaced.
     */
    private synchronized void init() {
        player = new BramevanPlayer();
        player.registPlayerListener(new TryListenPlayerStateListener());
        listenThread = new HandlerThread("TryListenThread", Process.THREAD_PRIORITY_URGENT_AUDIO);
        listenThread.start();
        mHandler = new TryListenHandler(listenThread.getLooper());
    }

    /**
     * Drops any PLAY or RESUME messages still queued, then quits the looper. The player object is
     * left in place, so state queries keep answering from it until init() replaces it.
     */
    private synchronized void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (listenThread != null) {
            listenThread.quit();
            listenThread = null;
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Unlike pause() and stop(), this goes through the worker thread; once release() has run, the
     * call does nothing.
     */
    public void resume() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(TryListenHandler.RESUME);
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public boolean isPaused() {
        return player != null && player.isPaused();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    private class TryListenPlayerStateListener implements IBramevanPlayerListener {

        @Override
        public void onPlayerStateChanded(UBPlayerState state) {
            dispatchState(state);
        }

        @Override
        public void onSeekTo(long pos) {
        }

        /**
         * An error is handled by stopping the player; no listener method is called directly here.
         */
        @Override
        public void onError(int what, int extra) {
            stop();
        }
    }

    /**
     * Hands the work to ThreadUtils.dispatchToMainThread, so listener callbacks and release() run
     * there rather than on the player's thread. IDLE notifies the listener and then releases;
     * COMPLETE only calls stop(), with no listener call; other states are ignored.
     */
    private void dispatchState(final UBPlayerState state) {
        ThreadUtils.dispatchToMainThread(new Runnable() {

            @Override
            public void run() {
                switch (state) {
                    case PLAYING:
                        if (playerStateListener != null)
                            playerStateListener.onPlayStarted();
                        break;
                    case IDLE:
                        if (playerStateListener != null)
                            playerStateListener.onPlayStopped();
                        release();
                        break;
                    case PAUSE:
                        if (playerStateListener != null)
                            playerStateListener.onPlayPaused();
                        break;
                    case COMPLETE:
                        stop();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Runs on listenThread's looper; PLAY carries its URL in a Bundle under EXTRA_URL, while
     * RESUME carries nothing.
     */
    private class TryListenHandler extends Handler {

        public static final int PLAY = 0x41;
        public static final int RESUME = 0x44;

        private static final String EXTRA_URL = "extra_url";

        public void play(String path) {
            Message msg = Message.obtain();
            msg.what = PLAY;
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_URL, path);
            msg.setData(bundle);
            sendMessage(msg);
        }

        public TryListenHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TryListenHandler.PLAY:
                    Bundle data = msg.getData();
                    if (player != null && data != null) {
                        // A missing URL key yields an empty string rather than null; the false
                        // flag is passed through to BramevanPlayer.play unchanged.
                        String url = data.getString(EXTRA_URL, "");
                        player.play(url , context , false);
                    }
                    break;
                case RESUME:
                    if (player != null) {
                        player.resume();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static final class SingleInstance {
        public static final TryListenPlayer instance = new TryListenPlayer();
    }
}
