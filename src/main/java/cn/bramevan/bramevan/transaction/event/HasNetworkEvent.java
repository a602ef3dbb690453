package cn.bramevan.bramevan.transaction.event;

/**
 * 手机网络状态变化事件
 */
public class HasNetworkEvent {
}
