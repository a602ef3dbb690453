package cn.bramevan.bramevan.discover.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.bramevan.bramevan.discover.managers.StoryMachineManager;
import cn.bramevan.bramevan.util.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the proxy of one Bluetooth profile and tells StoryMachineManager about every device whose
 * connection to that profile changes, so story machines connected in the system settings show up
 * on the discover page and drop off when they disconnect. Shared by A2dpHelper and HeadSetHelper.
 */
abstract class BluetoothProfileWatcher implements BluetoothProfile.ServiceListener {

    private final int profile;
    private final String connectionStateAction;
    private volatile BluetoothProfile proxy;
    private boolean initialized;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) {
                StoryMachineManager.getInstance().handleDeviceConnectionStateChange(device);
            }
        }
    };

    BluetoothProfileWatcher(int profile, String connectionStateAction) {
        this.profile = profile;
        this.connectionStateAction = connectionStateAction;
    }

    /**
     * Asks for the profile proxy and listens for its connection changes. Only the first call does
     * anything; a phone without Bluetooth is left alone.
     */
    public synchronized void init(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (initialized || adapter == null) {
            return;
        }
        initialized = true;
        if (!adapter.getProfileProxy(context.getApplicationContext(), this, profile)) {
            Trace.e("Bluetooth profile " + profile + " is not available.");
        }
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(connectionStateAction));
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        this.proxy = proxy;
        // Devices that were connected before the proxy came up.
        for (BluetoothDevice device : getConnectedDevices()) {
            StoryMachineManager.getInstance().handleDeviceConnectionStateChange(device);
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        proxy = null;
    }

    /**
     * The devices connected through this profile; empty while the proxy is not there.
     */
    public List<BluetoothDevice> getConnectedDevices() {
        BluetoothProfile current = proxy;
        if (current == null) {
            return new ArrayList<BluetoothDevice>();
        }
        return new ArrayList<BluetoothDevice>(current.getConnectedDevices());
    }

    public boolean isConnected(BluetoothDevice device) {
        BluetoothProfile current = proxy;
        return current != null && current.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
    }
}
