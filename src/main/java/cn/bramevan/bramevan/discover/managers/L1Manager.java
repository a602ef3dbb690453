/*
 * Lazily created singleton that recognises L1 story machines by a device-name prefix; its scan and
 * init hooks are empty, so within StoryMachineManager it only contributes to isStoryMachine.
 */
package cn.bramevan.bramevan.discover.managers;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import cn.bramevan.bramevan.discover.enties.L1StoryMachineModel;
import cn.bramevan.bramevan.discover.interfaces.IStoryMachineManager;

public class L1Manager implements IStoryMachineManager {

    private L1Manager() {
    }

    private static final class SingleFactory {
        public static final L1Manager instance = new L1Manager();
    }

    public static L1Manager getInstance() {
        return L1Manager.SingleFactory.instance;
    }

    @Override
    public boolean isStoryMachine(BluetoothDevice device) {

        // A null device or a null or empty name yields false; otherwise the name only has to start
        // with the prefix, not equal it.
        if(device != null && !TextUtils.isEmpty(device.getName())) {
            return device.getName().startsWith(L1StoryMachineModel.PATTERN_DEVICE_NAME);
        }

        return false;
    }

    @Override
    public void startScan() {
    }

    @Override
    public void init() {
    }
}
