/*
 * Represents an L1 story machine with a fixed display name. It counts as connected as soon as its
 * Bluetooth device is connected.
 */
package cn.bramevan.bramevan.discover.enties;

import android.bluetooth.BluetoothDevice;

import cn.bramevan.bramevan.discover.utils.BluetoothHelper;
import cn.bramevan.bramevan.discover.utils.P4CommandSender;

public class L1StoryMachineModel extends StoryMachineModel {
    private static String DISPLAY_DEVICE_NAME = "优彼蓝牙故事机（L1）";
    /**
     * Unlike the P4 pattern, this is a plain name with no regex anchors.
     */
    public static String PATTERN_DEVICE_NAME = "优彼L1";
    public P4CommandSender commandSender;

    public L1StoryMachineModel(BluetoothDevice device) {
        super(device);
    }

    @Override
    public String getDisplayName() {
        return DISPLAY_DEVICE_NAME;
    }

    @Override
    public boolean isConnected(){
        // Only the Bluetooth link is checked here, while the P4 model also requires its command
        // sender to be ready.
        return (getDevice()!=null && BluetoothHelper.isConnected(getDevice()));
    }
}
