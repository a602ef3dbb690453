/*
 * A plain stand-in for the Actions Bluetooth SDK's IBluzDevice (com.actions.ibluz, not served on
 * Maven Central), not the SDK: a connector to an Actions Bluetooth speaker, with its listeners.
 * No such device can be had here (see BluzDeviceFactory).
 */
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothDevice;

public interface IBluzDevice {

    void setOnConnectionListener(OnConnectionListener listener);

    void setOnDiscoveryListener(OnDiscoveryListener listener);

    void startDiscovery();

    interface OnConnectionListener {
        void onConnected(BluetoothDevice device);

        void onDisconnected(BluetoothDevice device);
    }

    interface OnDiscoveryListener {
        void onFound(BluetoothDevice device);

        void onConnectionStateChanged(BluetoothDevice device, int state);

        void onDiscoveryStarted();

        void onDiscoveryFinished();
    }
}
