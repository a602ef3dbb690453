package cn.bramevan.bramevan.transaction.event;

/**
 * 当前播放恢复事件
 */
public class PlayEvent {
}
