package cn.bramevan.bramevan.transaction.event;

/**
 * 当前播放准备完成事件
 */
public class PlayPrePareEvent {
}
