package cn.bramevan.bramevan.transaction.event;

/**
 * 当前播放停止事件
 */
public class PlayStopEvent {

}
