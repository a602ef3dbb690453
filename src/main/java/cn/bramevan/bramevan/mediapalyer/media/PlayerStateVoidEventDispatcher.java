/*
 * Singleton that fans player events out to registered IPlayerStateObserver instances and records
 * each started audio in the play history. Each notify method walks the observer list in
 * registration order and calls the matching callback. Because the list is copy-on-write, observers
 * added or removed during a notification do not change the pass already under way. For PLAY_START,
 * notfyPlayEvent also stops IMediaOpertion.operation as part of its observer loop, then inserts
 * the audio into MusicHistoryDao on a sub-thread.
 */
package cn.bramevan.bramevan.mediapalyer.media;

import cn.bramevan.bramevan.dao.MusicHistoryDao;
import cn.bramevan.bramevan.mediapalyer.player.enums.PlayEvent;
import cn.bramevan.bramevan.mediapalyer.player.enums.UBPlayerError;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IPlayerStateObserver;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.threads.ThreadUtils;
import cn.bramevan.bramevan.util.Trace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerStateVoidEventDispatcher {

    /**
     * Used only by the background history insert for PLAY_START events.
     */
    private MusicHistoryDao historyDao=new MusicHistoryDao();
    private List<IPlayerStateObserver> observerList;

    /**
     * Callers normally go through getInstance; the protected constructor still allows subclasses.
     */
    protected PlayerStateVoidEventDispatcher() {
    }

    public static PlayerStateVoidEventDispatcher getInstance() {
        return SingleFactory.instance;
    }

    /**
     * Null observers are ignored. Adding the same observer twice stores it twice, so it is
     * notified twice per event.
     */
    public void addPlayerStateObserver(IPlayerStateObserver observer) {
        if (observer != null) {
            getObserverList().add(observer);
            Trace.i("-------------+++", "-----completion-------------------------addPlayerStateObserver");
        }
    }

    /**
     * List.remove(Object) drops only the first matching entry, so an observer added twice needs
     * two removals.
     */
    public void removePlayerStateObserver(IPlayerStateObserver observer) {
        if (observer != null) {
            getObserverList().remove(observer);
            Trace.i("-------------+++", "-----completion-------------------------removePlayerStateObserver");
            Trace.i("-------------+++", "-----completion-------------------------removePlayerStateObserver"+getObserverList().size());
        }
    }

    /**
     * The list is created on the first add or remove; until then, notify methods that read the
     * field directly see null and return at once.
     */
    private List<IPlayerStateObserver> getObserverList() {
        if (observerList == null) {
            observerList = new CopyOnWriteArrayList<>();
            Trace.i("-------------+++", "-----completion-------------------------getObserverList");
        }
        return observerList;
    }

    public void notifyPlayError(UBPlayerError error, final AudioModel audioModel) {

        if (observerList == null) {
            return;
        }

        for (IPlayerStateObserver observer : observerList) {
            observer.onPlayError(error,audioModel);
        }
    }

    public void notfyPlayEvent(PlayEvent event, final AudioModel audio) {

        if (observerList == null) {
            return;
        }

        for (final IPlayerStateObserver observer : observerList) {
            // The switch has no default, so an event missing from these cases reaches no observer
            // callback.
            switch(event){
                case PLAY_PREPARING:
                    observer.onPlayPreparing(audio);
                    break;
                case PLAY_PREPARED:
                    observer.onPlayPrepared(audio);
                    break;
                case PLAY_PAUSE:
                    observer.onPlayPause(audio);
                    break;
                case PLAY_COMPLETE:
                    observer.onPlayComplete(audio);
                    break;
                case PLAY_LIST_COMPLETE:
                    observer.onListPlayComplete(audio);
                    break;
                case PLAY_BEFORE:
                    observer.onPlayBefore(audio);
                    break;
                case PLAY_AFTER:
                    // This is the only callback that receives no audio.
                    observer.onPlayAfter();
                    break;
                case PLAY_START:
                    // The stop call runs inside the loop, so with three observers it runs three
                    // times, each just before that observer's onPlayStart.
                    IMediaOpertion.operation.stop();
                    observer.onPlayStart(audio);
                    break;
                case PLAY_STOP:
                    observer.onPlayStop(audio);
                    break;
            }
        }

        // This is reached only when at least one observer was ever registered. With no observer
        // list, the method returns earlier and writes no history.
        if (event == PlayEvent.PLAY_START) {
            // A null audio returns from the method once every observer has been notified, so no
            // history record is written for it.
            if(audio==null){
                Trace.d("--------","-----------------historyDaonull");
                return;
            }

            // Record the started audio in the play history off the calling thread
            ThreadUtils.dispatchToSubThread(new Runnable() {
                @Override
                public void run() {
                    // The audio is captured by reference, so the task sees its fields as they are
                    // when it runs, not as they were at dispatch.
                    historyDao.insert(audio);
                 Trace.d("--------","-----------------historyDao");
                }
            });
        }
    }

    public void notifyAudioChanged(AudioModel oldAudio, AudioModel newAudio) {
        if (observerList == null) {
            return;
        }

        for (IPlayerStateObserver observer : observerList) {
            observer.onPlayAudioChanged(oldAudio, newAudio);
        }
    }

    public void notifyPlayProgressChanged(AudioModel audio, long progress) {
        if (observerList == null) {
            return;
        }

        for (IPlayerStateObserver observer : observerList) {
            // The progress value is passed through unchanged, in whatever unit the caller used.
            observer.onSeekTo(audio, progress);
        }
    }

    /**
     * This is the holder-class idiom: the JVM creates instance once, when this class is first
     * loaded by getInstance, without explicit locking.
     */
    private static final class SingleFactory {
        public static final PlayerStateVoidEventDispatcher instance = new PlayerStateVoidEventDispatcher();
    }
}
