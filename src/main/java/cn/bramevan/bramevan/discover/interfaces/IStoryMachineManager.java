/*
 * Contract implemented by L1Manager and P4Manager; StoryMachineManager calls init, startScan and
 * isStoryMachine on each of them.
 */
package cn.bramevan.bramevan.discover.interfaces;

import android.bluetooth.BluetoothDevice;

public interface IStoryMachineManager {

    /**
     * 是否是故事机
     */
    boolean isStoryMachine(BluetoothDevice device);

    /**
     * 开始扫描
     */
    void startScan();

    void init();

}
