package cn.bramevan.bramevan.mediapalyer.player.enums;

/**
 * Lifecycle events sent to observers. PLAY_LIST_COMPLETE follows PLAY_COMPLETE when no next item
 * exists.
 */
public enum PlayEvent {
    /**准备播放*/
    PLAY_BEFORE,

    /**播放的audio变化*/
    PLAY_AUDIO_CHANGED,

    /**播放准备完成（开始正式播放）*/
    PLAY_AFTER,

    /**正在进入准备*/
    PLAY_PREPARING,

    /**准备好播放*/
    PLAY_PREPARED,

    /**播放开始*/
    PLAY_START,

    /**播放进度改变*/
    PLAY_PRORESS_CHANGED,

    /**当前声音播放完成*/
    PLAY_COMPLETE,

    /**整个播放列表完成*/
    PLAY_LIST_COMPLETE,

    /**暂停*/
    PLAY_PAUSE,

    /**停止*/
    PLAY_STOP,
}
