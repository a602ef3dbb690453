/*
 * Receives the broadcasts from the entry's buttons and the player's state actions. Button actions
 * become calls on IMediaOpertion.operation, and state actions are passed unchanged to the
 * MusicNotification singleton, which redraws or cancels the entry. Actions that match no case are
 * ignored.
 */
package cn.bramevan.bramevan.transaction.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.player.service.MediaService;

/**
 * MusicNotificationReceiver
 * 播放状态栏的广播接收器
 */
public class MusicNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action would throw NullPointerException in the String switch below.
        String keyAction = intent.getAction();
        switch (keyAction) {
            case "bramevan_action_play_or_pause":
                // Toggles by the player's paused state, so a single button serves both play and
                // pause.
                if (IMediaOpertion.operation.isPaused()){
                    IMediaOpertion.operation.resume();
                }else {
                    IMediaOpertion.operation.pause();
                }
                break;
            case "bramevan_action_next":
                IMediaOpertion.operation.playNext(true);
                break;
            case "bramevan_action_pre":
                IMediaOpertion.operation.playPrevious(true);
                break;
            // Close stops playback and takes the service out of the foreground with its entry.
            case "bramevan_action_close_notify":
                // Stops playback, calls MediaService.closeNotification, then passes the action on
                // so the entry is marked closed and cancelled.
                IMediaOpertion.operation.stop();
                MediaService.closeNotification(context);
                MusicNotification.getInstance(context).onUpdataMusicNotification(keyAction);
                break;
            // The entry redraws itself from these actions.
            case "bramevan_action_start":
            case "bramevan_action_pause":
            case "bramevan_action_finish":
            case "bramevan_action_audio_change":
            case "bramevan_action_play_stop":
                MusicNotification.getInstance(context).onUpdataMusicNotification(keyAction);
                break;

        }
    }
}
