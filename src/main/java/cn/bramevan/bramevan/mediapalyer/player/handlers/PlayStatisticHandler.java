/*
 * Single observer instance that reports play statistics through StatisticsHelper. When the audio
 * changes it reports the outgoing audio; on stop it reports the current audio, both with true. On
 * pause it reports with false. A null audio is never reported.
 */
package cn.bramevan.bramevan.mediapalyer.player.handlers;

import cn.bramevan.bramevan.mediapalyer.player.impl.AbstractPlayerStateObserver;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

public class PlayStatisticHandler extends AbstractPlayerStateObserver {

    /**
     * Private, so the only instance is the one the SingleInstance holder creates.
     */
    private PlayStatisticHandler() {
    }


    @Override
    public void onPlayAudioChanged(AudioModel oldAudio, AudioModel newAudio) {
        super.onPlayAudioChanged(oldAudio, newAudio);
        // A null oldAudio means nothing is reported for this change.
        if (oldAudio != null) {
            StatisticsHelper.playEvent(oldAudio, true);
        }
    }



    @Override
    public void onPlayStop(AudioModel audio) {
        super.onPlayStop(audio);
        if (audio != null) {
            StatisticsHelper.playEvent(audio, true);
        }
    }

    @Override
    public void onPlayPause(AudioModel audio) {
        super.onPlayPause(audio);
        if (audio != null) {
            StatisticsHelper.playEvent(audio, false);
        }
    }

    public static final PlayStatisticHandler getInstance() {
        return SingleInstance.instance;
    }

    /**
     * Public, so SingleInstance.instance can be reached directly as well as through getInstance.
     */
    public static final class SingleInstance {
        public static final PlayStatisticHandler instance = new PlayStatisticHandler();
    }
}
