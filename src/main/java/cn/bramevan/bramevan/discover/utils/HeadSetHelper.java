package cn.bramevan.bramevan.discover.utils;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

/**
 * Watches the Bluetooth headset profile: a story machine that only connects as a headset is found
 * through it.
 */
public final class HeadSetHelper extends BluetoothProfileWatcher {

    private HeadSetHelper() {
        super(BluetoothProfile.HEADSET, BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
    }

    private static final class SingleFactory {
        public static final HeadSetHelper instance = new HeadSetHelper();
    }

    public static HeadSetHelper getInstance() {
        return SingleFactory.instance;
    }
}
