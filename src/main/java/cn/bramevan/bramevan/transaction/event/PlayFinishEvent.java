package cn.bramevan.bramevan.transaction.event;

/**
 * 当前播放播放完成事件
 */
public class PlayFinishEvent {
}
