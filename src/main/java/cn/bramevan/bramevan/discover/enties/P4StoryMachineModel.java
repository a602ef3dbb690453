/*
 * Represents a P4 Bluetooth story machine with a fixed display name. It counts as connected only
 * when both the Bluetooth link and the P4 command channel are up.
 */
package cn.bramevan.bramevan.discover.enties;

import android.bluetooth.BluetoothDevice;

import cn.bramevan.bramevan.discover.utils.BluetoothHelper;
import cn.bramevan.bramevan.discover.utils.P4CommandSender;

public class P4StoryMachineModel extends StoryMachineModel {
    private static String DISPLAY_DEVICE_NAME = "优彼亲4-蓝牙版";
    /**
     * Matches any device name that starts with one of the three prefixes, whatever follows it.
     */
    public static String PATTERN_DEVICE_NAME = "^(优彼亲4-蓝牙版|AUDIO_ACTIONS_US280A|UBA6).*$";

    public P4StoryMachineModel(BluetoothDevice device) {
        super(device);
    }

    @Override
    public String getDisplayName() {
        return DISPLAY_DEVICE_NAME;
    }

    @Override
    public boolean isConnected(){
        // All three conditions must hold; a device that is paired and linked but whose sender is
        // not ready still reports as disconnected.
        return (getDevice()!=null && BluetoothHelper.isConnected(getDevice()) && P4CommandSender.getInstance().isReady());
    }
}
