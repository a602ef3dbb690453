/*
 * A plain stand-in for the Actions Bluetooth SDK's BluzDeviceFactory (com.actions.ibluz, not
 * served on Maven Central), not the SDK: the device it gives never finds or connects to a
 * speaker. startDiscovery reports onDiscoveryStarted and then onDiscoveryFinished (on the main
 * thread) with nothing found; no connection listener is ever called.
 */
package com.actions.ibluz.factory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BluzDeviceFactory {

    private BluzDeviceFactory() {
    }

    public static IBluzDevice getDevice(Context context) {
        return new NoDevice();
    }

    private static final class NoDevice implements IBluzDevice {
        private OnConnectionListener connectionListener;
        private OnDiscoveryListener discoveryListener;

        @Override
        public void setOnConnectionListener(OnConnectionListener listener) {
            connectionListener = listener;
        }

        @Override
        public void setOnDiscoveryListener(OnDiscoveryListener listener) {
            discoveryListener = listener;
        }

        @Override
        public void startDiscovery() {
            final OnDiscoveryListener listener = discoveryListener;
            if (listener == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onDiscoveryStarted();
                    listener.onDiscoveryFinished();
                }
            });
        }
    }
}
