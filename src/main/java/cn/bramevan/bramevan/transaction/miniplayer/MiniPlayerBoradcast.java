/*
 * Drives the mini player's animation from three playback broadcasts: start begins it, while pause
 * and finish stop it. On finish, if the playlist has a current scene, a dialog offers to keep
 * listening. Accepting resets the playlist, sends a play-or-pause action to PlayService and
 * restarts the animation. The receiver is one static instance shared by every caller, so each
 * registration through a context needs a matching unregister on that same context.
 */
package cn.bramevan.bramevan.transaction.miniplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import cn.bramevan.bramevan.transaction.PlayService;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.ui.view.dialog.DialogHelper;

/**
 * Interaction between the miniplayer and the music player
 */

public class MiniPlayerBoradcast {

    private static BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "bramevan_action_start":
                    MiniPlayer.getInstance().startAnimation();
                    break;
                case "bramevan_action_pause":
                    MiniPlayer.getInstance().stopAnimation();
                    break;
                case "bramevan_action_finish":
                    MiniPlayer.getInstance().stopAnimation();
                    final Playlist playlist = Playlist.getInstance();
                    if (playlist.currentScene != null) {
                        // The receiving context is cast to Activity so the dialog can be shown, so
                        // registration is expected to come from an Activity context.
                        DialogHelper.showSceneStopDialog((Activity) context, playlist.currentScene.getTitle(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Before resuming, the playlist's data is replaced with its own
                                // song list, restarted at index 0 and switched to list mode, so
                                // playback continues from the first song.
                                playlist.setData(playlist.getSongs());
                                playlist.setIndex(0);
                                playlist.setMode(Playlist.Mode.LIST);
                                //continue listening
                                Intent intent = new Intent(context, PlayService.class);
                                // The service gets the play-or-pause toggle action rather than a
                                // separate play action.
                                intent.setAction("bramevan_action_play_or_pause");
                                context.startService(intent);
                                //start miniplayer listening
                                MiniPlayer.getInstance().startAnimation();
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * register miniplayer boradcast receiver
     * @param context
     */
    public static void registerBoradcastReceiver(Context context) {
        // Only these three actions reach onReceive, matching the three cases of its switch.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bramevan_action_start");
        intentFilter.addAction("bramevan_action_pause");
        intentFilter.addAction("bramevan_action_finish");
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * unregister miniplayer boradcast receiver
     * @param context
     */
    public static void unregisterBoradcastReceiver(Context context) {
        context.unregisterReceiver(broadcastReceiver);
    }
}
