package cn.bramevan.bramevan.transaction.event;

/**
 * 播放控制事件
 */
public class PlayerEvent {

}
