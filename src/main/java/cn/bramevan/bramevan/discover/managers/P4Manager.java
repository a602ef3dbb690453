/*
 * Singleton bridge between the BluzDevice connector and the app. init obtains the connector and
 * registers this object for connection callbacks, startScan starts discovery through that
 * connector, and onConnected hands recognised devices to P4CommandSender. On disconnect it posts
 * P4StoryMachineDisconnectedEvent, switches the player type back to the app player, broadcasts a
 * stop action, releases command and music state, and removes the device from StoryMachineManager.
 * init must run before startScan, because startScan uses the connector that init sets.
 */
package cn.bramevan.bramevan.discover.managers;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.discover.enties.P4MusicState;
import cn.bramevan.bramevan.discover.enties.P4StoryMachineModel;
import cn.bramevan.bramevan.discover.events.P4StoryMachineDisconnectedEvent;
import cn.bramevan.bramevan.discover.interfaces.IStoryMachineManager;
import cn.bramevan.bramevan.discover.utils.P4CommandSender;
import cn.bramevan.bramevan.global.PlayerType;
import cn.bramevan.bramevan.util.Trace;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;

import de.greenrobot.event.EventBus;

public final class P4Manager implements IBluzDevice.OnConnectionListener, IStoryMachineManager, IBluzDevice.OnDiscoveryListener {

    /**
     * Assigned only in init; startScan dereferences it, so calling startScan first throws
     * NullPointerException.
     */
    private IBluzDevice connector;

    private P4Manager() {

    }

    private static final class SingleFactory {
        public static final P4Manager instance = new P4Manager();
    }

    public static final P4Manager getInstance() {
        return SingleFactory.instance;
    }

    @Override
    public void onConnected(BluetoothDevice bluetoothDevice) {

        // Applies the same full-name pattern test as isStoryMachine, so other devices connecting
        // through the connector never reach P4CommandSender.
        if (getInstance().isStoryMachine(bluetoothDevice)) {
            P4CommandSender.getInstance().init(connector, bluetoothDevice);
        }
    }

    @Override
    public void onFound(BluetoothDevice bluetoothDevice) {
    }

    @Override
    public void onConnectionStateChanged(BluetoothDevice bluetoothDevice, int i) {
    }

    @Override
    public void onDiscoveryStarted() {
    }

    @Override
    public void onDiscoveryFinished() {
    }

    @Override
    public void onDisconnected(BluetoothDevice bluetoothDevice) {
        // Precondition: the device must be non-null, because its name is read before anything
        // else.
        Trace.e(String.format("device %s disconnected.", bluetoothDevice.getName()));
        // post event
        EventBus.getDefault().post(new P4StoryMachineDisconnectedEvent(bluetoothDevice));
        AppApplication.getInstance().playerType = PlayerType.Type.BRAMEVAN_APP;
        AppApplication.getInstance().sendBroadcast(new Intent("cn.bramevan.bramevan.action.p4_state_stop"));
        // release resource
        P4CommandSender.getInstance().destory();
        P4MusicState.getInstance().reset();
        // remove device from displayer
        StoryMachineManager.getInstance().handleDeviceRemove(bluetoothDevice);

    }

    @Override
    public boolean isStoryMachine(BluetoothDevice device) {

        if (device != null && !TextUtils.isEmpty(device.getName())) {
            // Unlike L1Manager's prefix check, the whole name must match PATTERN_DEVICE_NAME as a
            // regular expression.
            return device.getName().matches(P4StoryMachineModel.PATTERN_DEVICE_NAME);

        }
        return false;
    }

    @Override
    public void startScan() {
        connector.startDiscovery();
    }

    @Override
    public void init() {
        // Calling init again replaces the connector and registers this listener on the new one.
        connector = BluzDeviceFactory.getDevice(AppApplication.getInstance());
        connector.setOnConnectionListener(this);
    }

}
