/*
 * Playback controls at the level of a play list. Callers can play one audio, step forward or back
 * with an option to skip unpaid audio, and drive pause, resume, seek, stop and the notification.
 * The shared instance is the interface constant operation, a MediaOpertionImpl, and init takes the
 * Application.
 */
package cn.bramevan.bramevan.mediapalyer.player.interfaces;

import android.app.Application;

import cn.bramevan.bramevan.mediapalyer.player.impl.MediaOpertionImpl;
import cn.bramevan.bramevan.network.response.dto.AudioModel;

/**
 * Description：这是一个关于音频总体操作的类。
 * 1.对音频列表进行操作（播放，下一个，上一个）
 * 2.对音频播放进行操作（播放、停止、暂停、恢复、拖动进度）
 */
public interface IMediaOpertion {
    /**
     * Created once, when the interface is first initialized, so every caller using
     * IMediaOpertion.operation shares one implementation object.
     */
    IMediaOpertion operation = new MediaOpertionImpl();

    /**
     * 播放音频
     */
    void play(AudioModel audioModel, boolean isDown);

    /**
     * 播放下一首
     */
    void playNext(boolean isFilterNotPayedAudio);

    void playNext(boolean isFilterNotPayedAudio, boolean isClicked);

    /**
     * 播放上一首
     */
    void playPrevious(boolean isFilterNotPayedAudio);

    void playPrevious(boolean isFilterNotPayedAudio, boolean isClicked);

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 恢复播放
     */
    void resume();


    /**
     * 进度条拖动
     */
    void seekTo(long position);

    /**
     * 停止播放
     */
    void stop();
    /**
     * 更新通知栏
     */
    void createNotification();

    /**
     * @return 获取播放状态
     */

    boolean isPaused();


    boolean isPlaying();

    boolean isStop();

    /**
     * @return 获取当前进度
     */

    long getPlayingPostion();


    /**
     * @return 获取整首音频长度
     */

    long getDuration();

    /**
     * @return 获取下载的进度
     */
    int getBuffering();


    void init(Application application);
}
