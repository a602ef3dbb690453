/*
 * Data-less event class; its type is the only thing an instance conveys.
 */
package cn.bramevan.bramevan.discover.events;

/**
 * @description L1断开蓝牙连接
 */
public class L1StoryMachineDisconnectedEvent {

    public L1StoryMachineDisconnectedEvent() {
    }
}
