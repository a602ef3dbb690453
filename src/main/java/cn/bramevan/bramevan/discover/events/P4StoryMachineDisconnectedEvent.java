/*
 * Event holding the disconnected BluetoothDevice in a public mutable field;
 * P4Manager.onDisconnected posts it to the default EventBus.
 */
package cn.bramevan.bramevan.discover.events;

import android.bluetooth.BluetoothDevice;

/**
 * @description P4蓝牙断开了连接
 */
public class P4StoryMachineDisconnectedEvent {

    public P4StoryMachineDisconnectedEvent(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice device;
}
