/*
 * Event class holding no state, built through an empty no-argument constructor.
 */
package cn.bramevan.bramevan.discover.events;

/**
 * @description 没有发现故事机设备事件
 */
public class NoStoryMachineFoundEvent {

    public NoStoryMachineFoundEvent() {

    }
}
