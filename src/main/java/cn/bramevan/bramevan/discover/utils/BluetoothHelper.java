package cn.bramevan.bramevan.discover.utils;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Which Bluetooth devices are connected to the phone, by the A2DP and headset profiles watched by
 * A2dpHelper and HeadSetHelper.
 */
public class BluetoothHelper {

    private BluetoothHelper() {
    }

    /**
     * Every device connected through either profile, each once.
     */
    public static List<BluetoothDevice> getConnectedDevices() {
        List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>(A2dpHelper.getInstance().getConnectedDevices());
        for (BluetoothDevice device : HeadSetHelper.getInstance().getConnectedDevices()) {
            if (!devices.contains(device)) {
                devices.add(device);
            }
        }
        return devices;
    }

    public static boolean isConnected(BluetoothDevice device) {
        return device != null
                && (A2dpHelper.getInstance().isConnected(device) || HeadSetHelper.getInstance().isConnected(device));
    }
}
