package cn.bramevan.bramevan.transaction.event;

/**
 * 当前播放专辑变化事件
 */
public class MediaChangeEvent {

}
