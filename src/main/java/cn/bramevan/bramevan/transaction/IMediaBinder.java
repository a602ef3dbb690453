/*
 * Declares the playback controls a media player component offers: starting, pausing, stopping and
 * seeking, moving through the queue loaded by setMedias, and querying position, duration,
 * buffering and play state. The play mode is passed as a Playlist.Mode value, so player and
 * playlist share one set of modes.
 */
package cn.bramevan.bramevan.transaction;

import cn.bramevan.bramevan.network.response.dto.AudioModel;

import java.util.List;

public interface IMediaBinder {

    public void play(String url, boolean isAutoStart);

    public void play(boolean isBackground);

    public void play(int progress, boolean isBackground);
    
    public void pause();
    
    public void stop(boolean cleanPlayer);

    /**
     * @param isPressed: true 是用户手动
     */
    public void playNext(boolean isPressed);

    public void playPre(boolean isPressed);

    public void start();

    public boolean isPlaying();

    public int getCurrentPosition();

    public void seekTo(int position);

    public void release();

    public int getCountCurrentPosition();

    public int getDuration();

    public void setMedias(List<AudioModel> songs);

    public String getPlayingUrl();
    
    public int getBuffering();
    
    public void setPlayMode(Playlist.Mode value);
    
    public boolean isPlayFinish();
    
    public boolean isPause();
}
