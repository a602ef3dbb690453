/*
 * Receives the playback lifecycle from PlayerStateEventDispatcher: before, preparing, prepared,
 * start, pause, stop and after. It also receives completion of one audio or the whole list,
 * errors, audio changes and progress. Each callback gets the audio it concerns, except
 * onPlayAfter.
 */
package cn.bramevan.bramevan.mediapalyer.player.interfaces;

import cn.bramevan.bramevan.mediapalyer.player.enums.UBPlayerError;
import cn.bramevan.bramevan.network.response.dto.AudioModel;

public interface IPlayerStateObserver {
    void onPlayBefore(AudioModel preAudioModel);
    void onPlayStart(AudioModel nextAudioModel);
    void onPlayStop(AudioModel nextAudioModel);
    void onPlayPrepared(AudioModel nextAudioModel);
    void onPlayPause(AudioModel preAudioModel);
    void onPlayAfter();
    void onPlayComplete(AudioModel preAudioModel);
    void onListPlayComplete(AudioModel preAudioModel);
    void onPlayError(UBPlayerError error, AudioModel errorAudioModel);
    void onPlayPreparing(AudioModel tempplAudioModel);
    void onPlayAudioChanged(AudioModel oldAudioModel, AudioModel newAudioModel);
    void onSeekTo(AudioModel oldAudioModel, long newPlayProgress);
}
