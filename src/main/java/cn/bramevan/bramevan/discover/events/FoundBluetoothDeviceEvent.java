/*
 * Event class with only a no-argument constructor, so instances carry no data.
 */
package cn.bramevan.bramevan.discover.events;

/**
 * @description 发现蓝牙设备事件
 */
public class FoundBluetoothDeviceEvent {

    public FoundBluetoothDeviceEvent() {

    }
}
