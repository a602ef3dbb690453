/*
 * Sends playback events to the registered IPlayerStateObserver instances through one process-wide
 * dispatcher. getInstance returns the single object built by the nested holder class. Each notify
 * method walks the current list and makes one callback per observer, in the order they were added.
 * Until an observer is added the list does not exist, and every notify call returns without doing
 * anything.
 */
package cn.bramevan.bramevan.mediapalyer.player.notifications;

import cn.bramevan.bramevan.mediapalyer.player.enums.PlayEvent;
import cn.bramevan.bramevan.mediapalyer.player.enums.UBPlayerError;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IPlayerStateObserver;
import cn.bramevan.bramevan.network.response.dto.AudioModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerStateEventDispatcher {
    /**
     * Created lazily by getObserverList as a CopyOnWriteArrayList. An observer may add or remove
     * observers from inside a callback, and the loop already running keeps iterating its earlier
     * snapshot.
     */
    private List<IPlayerStateObserver> observerList;

    protected PlayerStateEventDispatcher() {
    }

    public static PlayerStateEventDispatcher getInstance() {
        return  SingleFactory.instance;
    }

    public void addPlayerStateObserver(IPlayerStateObserver observer) {
        // Null is ignored. Adding the same observer twice registers it twice, so it is called
        // twice for each event.
        if (observer != null) {
            getObserverList().add(observer);
        }
    }
    public void removePlayerStateObserver(IPlayerStateObserver observer) {
        // remove drops only the first matching entry, so an observer added twice stays registered
        // once.
        if (observer != null) {
            getObserverList().remove(observer);
        }
    }

    /**
     * 如果观察者列表为 null 则创建并返回观察者列表
     *
     * @return 返回观察者列表
     */
    private List<IPlayerStateObserver> getObserverList() {
        if (observerList == null) {
            observerList = new CopyOnWriteArrayList<>();
        }
        return observerList;
    }

    /**
     * Errors go through this separate method rather than notfyPlayEvent, as do audio changes and
     * progress.
     */
    public void notifyPlayError(UBPlayerError playerError, AudioModel errorAudioModel) {
        if (observerList != null) {
            for (IPlayerStateObserver observer : observerList) {
                observer.onPlayError(playerError, errorAudioModel);
            }
        }
    }

    public void notfyPlayEvent(PlayEvent playEvent, AudioModel audioModel) {
        if (observerList != null) {
            for (IPlayerStateObserver observer : observerList) {
                // The switch runs once per observer. A PlayEvent constant with no case here
                // reaches no observer, and PLAY_AFTER calls back without the audio.
                switch (playEvent) {
                    case PLAY_BEFORE:
                        observer.onPlayBefore(audioModel);
                        break;
                    case  PLAY_START:
                        observer.onPlayStart(audioModel);
                        break;
                    case PLAY_STOP:
                        observer.onPlayStop(audioModel);
                        break;
                    case  PLAY_PREPARING:
                        observer.onPlayPreparing(audioModel);
                        break;
                    case  PLAY_PREPARED:
                        observer.onPlayPrepared(audioModel);
                        break;
                    case  PLAY_PAUSE:
                        observer.onPlayPause(audioModel);
                        break;
                    case  PLAY_AFTER:
                        observer.onPlayAfter();
                        break;
                    case  PLAY_COMPLETE:
                        observer.onPlayComplete(audioModel);
                        break;
                    case PLAY_LIST_COMPLETE:
                        observer.onListPlayComplete(audioModel);
                        break;
                }
            }
        }
    }
    public void notifyAudioChanged(AudioModel preAudioModel, AudioModel newAudioModel) {
        if (observerList != null) {
            for (IPlayerStateObserver observer : observerList) {
                observer.onPlayAudioChanged(preAudioModel, newAudioModel);
            }
        }
    }
    //通知观察者播放进度变化，用于更新进度条
    public void notifyPlayProgressChanged(AudioModel audioModel, long playProgress) {
        if (observerList != null) {
            for (IPlayerStateObserver observer : observerList) {
                observer.onSeekTo(audioModel, playProgress);
            }
        }
    }

    /**
     * Holder class: the JVM builds instance in its static block when getInstance first touches it,
     * so it is created exactly once without explicit locking.
     */
    private final static class SingleFactory {
        public final static PlayerStateEventDispatcher instance;

        static {
            instance = new PlayerStateEventDispatcher();
        }
    }
}
