/*
 * Turns media-button broadcasts into calls on the shared IMediaOpertion.operation player. Any
 * intent with another action, any absent key event and every key-down are dropped before the key
 * code is mapped. The play and pause keys are conditional, while play/pause and the headset hook
 * flip the state. Next and previous pass true to the player.
 */
package cn.bramevan.bramevan.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;

/**
 * Headset and media keys, registered by PlayControlHandler while audio plays: play/pause toggles,
 * next and previous move in the play list, stop stops. Each key acts once, on its release.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Filtering to ACTION_UP means a held key, which sends repeated key-downs, still triggers
        // only one action.
        if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        switch (event.getKeyCode()) {
            // The headset hook, the single button on simple headsets, shares the toggle with
            // play/pause.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (IMediaOpertion.operation.isPaused()) {
                    IMediaOpertion.operation.resume();
                } else {
                    IMediaOpertion.operation.pause();
                }
                break;
            // Play only resumes a paused player and pause only pauses a playing one, so pressing
            // either on a player already in that state does nothing.
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (IMediaOpertion.operation.isPaused()) {
                    IMediaOpertion.operation.resume();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (IMediaOpertion.operation.isPlaying()) {
                    IMediaOpertion.operation.pause();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                IMediaOpertion.operation.playNext(true);
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                IMediaOpertion.operation.playPrevious(true);
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                IMediaOpertion.operation.stop();
                break;
            // Any other key, such as volume, is left alone.
            default:
                break;
        }
    }
}
