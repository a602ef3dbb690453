/*
 * Integer constants for player states: uninitialised, prepared, playing, and paused or exited.
 */
package cn.bramevan.bramevan.ktv;

public interface PlayState {
    /**
     * 未初始化
     *
     */
    int MPS_UNINIT = 0;
    /**
     * 准备
     *
     */
    int MPS_PREPARE = 1;
    /**
     * 正在播放
     *
     */
    int MPS_PLAYING = 2;
    //退出,暂停
    int MPS_PAUSE = 3;

}
