package cn.bramevan.bramevan.discover.utils;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;

/**
 * Watches the Bluetooth A2DP (audio) profile, the link a story machine plays the phone's sound
 * over.
 */
public final class A2dpHelper extends BluetoothProfileWatcher {

    private A2dpHelper() {
        super(BluetoothProfile.A2DP, BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
    }

    private static final class SingleFactory {
        public static final A2dpHelper instance = new A2dpHelper();
    }

    public static A2dpHelper getInstance() {
        return SingleFactory.instance;
    }
}
