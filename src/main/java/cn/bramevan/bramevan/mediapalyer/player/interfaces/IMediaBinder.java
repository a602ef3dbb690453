/*
 * Commands and queries a bound client sends to the player: start a URL, pause, resume, stop, seek,
 * and read duration, buffering, position and state.
 */
package cn.bramevan.bramevan.mediapalyer.player.interfaces;

import android.content.Context;

public interface IMediaBinder {
    void play(String url,Context context);
    void pause();
    void resume();
    void stop();
    void seekTo(long msec);

    //获取歌曲时长
    long getDuration();
    //获取下载的进度
    int getBuffering();
    long getPlayingPostion();
    void registPlayerListener(IBramevanPlayerListener listener);
    boolean isPaused();
    boolean isPlaying();
    boolean isStop();
}
