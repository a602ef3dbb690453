package cn.bramevan.bramevan.global;

/**
 * 如果播放器由哪个设备启动
 *
 */
public class PlayerType {

    /**
     * Records which side started playback. startMusicPlayer sets BRAMEVAN_APP.
     */
    public enum Type {
        BRAMEVAN_P4,
        BRAMEVAN_APP
    }

}
