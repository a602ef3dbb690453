/*
 * Callback run once playback of a player's data has finished.
 */
package cn.bramevan.bramevan.ktv;

/**
 * 播放完回调
 */
public interface IPlayComplete {
    void onPlayComplete();
}
