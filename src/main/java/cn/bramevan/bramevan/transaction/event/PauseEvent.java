package cn.bramevan.bramevan.transaction.event;

/**
 * 当前播放暂停事件
 */
public class PauseEvent {

}
