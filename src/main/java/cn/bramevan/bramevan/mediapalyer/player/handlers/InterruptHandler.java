/*
 * Single observer instance that requests audio focus before each playback and pauses the shared
 * IMediaOpertion.operation when focus is lost. A flag records that a pause came from focus loss,
 * and the flag is cleared on regaining focus while the player is still paused. It also forwards
 * play errors to PlayerStateEventDispatcher. When told the network is gone, it stops playback of
 * remote audio.
 */
package cn.bramevan.bramevan.mediapalyer.player.handlers;

import android.content.Context;
import android.media.AudioManager;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.mediapalyer.player.enums.UBPlayerError;
import cn.bramevan.bramevan.mediapalyer.player.impl.AbstractPlayerStateObserver;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.player.notifications.PlayerStateEventDispatcher;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

public class InterruptHandler extends AbstractPlayerStateObserver {

    /**
     * The application context, captured once when the single instance is created.
     */
    private Context context = AppApplication.getInstance();

    private InterruptHandler() {
    }

    public static final InterruptHandler getInstance() {
        return SingleFactory.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that creation happen only once.
     */
    private static final class SingleFactory {
        public static final InterruptHandler instance = new InterruptHandler();
    }

    /**
     * Requests focus again before every track, always with the same listener.
     */
    @Override
    public void onPlayBefore(final AudioModel audio) {
        //设置焦点
        Utils.requestAudioFocus(context, mAudioFocusChangeListener);
    }

    public void handlePlayError(UBPlayerError error, AudioModel audioModel) {
        PlayerStateEventDispatcher.getInstance().notifyPlayError(error,audioModel);
    }

    /**
     * Stops only when something is playing and the current playlist audio is remote. Local audio
     * and a null current audio are left alone.
     */
    public void handleNoNetwork() {
        if (IMediaOpertion.operation.isPlaying()) {
            AudioModel source = PersistentPlayListWrapper.getInstance().getPlayerCurrentAuido();
            if (source!=null &&source.isRemote()) {
                IMediaOpertion.operation.stop();
            }
        }
    }

    @Override
    public void onPlayComplete(final AudioModel audio) {
    }

    /**
     * Set by any focus loss that pauses. Cleared on focus gain only if the player is still paused
     * at that point.
     */
    private boolean isPausedByAudioFocusChanged ;
    AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_GAIN:
                    // 获得焦点
                    Trace.i( "得到音频焦点");
                    if (IMediaOpertion.operation.isPaused() && isPausedByAudioFocusChanged) {
                        isPausedByAudioFocusChanged = false;

                    }
                    break;
                // Permanent and transient loss are handled the same way: pause, then mark the
                // pause as focus-driven.
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // 失去焦点
                    Trace.i( "失去音频焦点");
                    IMediaOpertion.operation.pause();
                    isPausedByAudioFocusChanged = true;
                    break;

                // Ducking requests are ignored, so volume and playback are left unchanged.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
            }
        }
    };
}
