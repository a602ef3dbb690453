/*
 * Records audio in the listen-history database when it starts preparing. Null audio is skipped, as
 * are the type values -1, 3 and 4. The insert runs on a sub thread through ThreadUtils, so the
 * player event is not held up by database work.
 */
package cn.bramevan.bramevan.mediapalyer.player.handlers;

import cn.bramevan.bramevan.dao.MusicHistoryDao;
import cn.bramevan.bramevan.mediapalyer.player.impl.AbstractPlayerStateObserver;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.threads.ThreadUtils;

public class ListenHistoryHandler extends AbstractPlayerStateObserver {
    /**
     * Each handler instance has its own DAO.
     */
    private MusicHistoryDao historyDao = new MusicHistoryDao();

    @Override
    public void onPlayPreparing(final AudioModel audio) {
        boolean isSave = shouldAudioInListenHistory(audio);
        if (isSave) {
            ThreadUtils.dispatchToSubThread(new Runnable() {
                @Override
                public void run() {
                    historyDao.insert(audio);
                }
            });
        }
    }

    /**
     * For example, an audio of type 3 gives false and is not saved; type 1 gives true.
     */
    private boolean shouldAudioInListenHistory(AudioModel audio) {
        boolean isValidAudio = audio != null &&
                audio.getAudioType() != -1 &&
                audio.getAudioType() != 3 &&
                audio.getAudioType() != 4;
        return isValidAudio;
    }
}
