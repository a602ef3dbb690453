/*
 * Turns player lifecycle events into app-wide broadcasts, media-button registration and playlist
 * advancement. Before playback it broadcasts a start and registers MediaButtonReceiver. On stop it
 * broadcasts and unregisters the receiver. Preparing creates the notification and broadcasts an
 * audio change. On completion it plays the next playlist item if there is one, otherwise it
 * dispatches PLAY_LIST_COMPLETE; onListPlayComplete broadcasts a finish.
 */
package cn.bramevan.bramevan.mediapalyer.player.handlers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import cn.bramevan.bramevan.mediapalyer.player.enums.PlayEvent;
import cn.bramevan.bramevan.mediapalyer.player.enums.UBPlayerError;
import cn.bramevan.bramevan.mediapalyer.player.impl.AbstractPlayerStateObserver;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.player.notifications.PlayerStateEventDispatcher;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.transaction.MediaButtonReceiver;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

public class PlayControlHandler extends AbstractPlayerStateObserver {
    /**
     * Must come from the public constructor. The private one leaves it null, and then every
     * broadcast and AudioManager lookup would fail.
     */
    private Context context;

    public PlayControlHandler(Context context) {
        this.context = context;
    }

    private PlayControlHandler() {
    }

    @Override
    public void onPlayBefore(final AudioModel audio) {
        notifyPlayStart();
        registerMediaButtonReceiver();
    }

    /**
     * The start broadcast goes out both in onPlayBefore and here.
     */
    @Override
    public void onPlayStart(AudioModel audio) {
        super.onPlayStart(audio);
        notifyPlayStart();
    }


    @Override
    public void onPlayPreparing(final AudioModel audio) {
        IMediaOpertion.operation.createNotification();
        notifyPlayChanged();
    }

    @Override
    public void onPlayPause(AudioModel audio) {
        notifyPlayPause();
    }


    @Override
    public void onPlayStop(AudioModel audio) {
        notifyPlayStop();
        unregisterMediaButtonReceiver();
    }

    /**
     * Stops only if the player still counts as playing, so an error in IDLE or PAUSE leaves it
     * alone.
     */
    @Override
    public void onPlayError(UBPlayerError error, AudioModel audio) {
        if (IMediaOpertion.operation.isPlaying()) {
            IMediaOpertion.operation.stop();
        }
    }

    @Override
    public void onPlayComplete(final AudioModel audio) {
        if (PersistentPlayListWrapper.getInstance().hasNext()) {

            IMediaOpertion.operation.playNext(false);

            // Ordinals 13, 14 and 15 pass this test, and then the finished audio, not the next
            // one, is recorded as a home play event.
            int source = PersistentPlayListWrapper.getInstance().getAbstractPlayList().getPlaySource().ordinal();
            if (source<16&&source>12){
                StatisticsHelper.playEventHome(audio);
            }
        } else {
            //列表播放完成
            PlayerStateEventDispatcher.getInstance().notfyPlayEvent(PlayEvent.PLAY_LIST_COMPLETE, audio);
        }

    }

    @Override
    public void onListPlayComplete(final AudioModel audio) {
        showScenePlayerDialog();
    }

    /**
     * The broadcasts carry only an action string and no extras, so receivers match on the action
     * alone.
     */
    private void notifyPlayStart() {
        context.sendBroadcast(new Intent("bramevan_action_start"));
    }

    private void notifyPlayStop() {
        context.sendBroadcast(new Intent("bramevan_action_play_stop"));
    }

    private void notifyPlayPause() {
        context.sendBroadcast(new Intent("bramevan_action_pause"));
    }

    private void showScenePlayerDialog() {
        context.sendBroadcast(new Intent("bramevan_action_finish"));
    }

    private void notifyPlayChanged() {
        context.sendBroadcast(new Intent("bramevan_action_audio_change"));
    }

    private void registerMediaButtonReceiver() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ComponentName mediaButtonReceiver = new ComponentName(context.getPackageName(),
                MediaButtonReceiver.class.getName());
        // Unregistering first lets repeated onPlayBefore calls register from a clean state.
        am.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        am.registerMediaButtonEventReceiver(mediaButtonReceiver);
    }

    private void unregisterMediaButtonReceiver() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ComponentName mediaButtonReceiver = new ComponentName(context.getPackageName(),
                MediaButtonReceiver.class.getName());
        am.unregisterMediaButtonEventReceiver(mediaButtonReceiver);

    }
}
