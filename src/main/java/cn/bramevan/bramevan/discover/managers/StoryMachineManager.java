/*
 * Singleton coordinator for story-machine discovery across L1Manager and P4Manager. It keeps a map
 * from Bluetooth address to model for known connected story machines and reports additions and
 * removals to a single scan listener. startScan seeds the map from already-connected devices and
 * notifies the listener once per session, then asks each family manager to scan. stopScan reports
 * every known model as removed and empties the map. Connection changes and disconnects arrive
 * through handleDeviceConnectionStateChange, handleDeviceFound and handleDeviceRemove.
 */
package cn.bramevan.bramevan.discover.managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.discover.enties.StoryMachineModel;
import cn.bramevan.bramevan.discover.interfaces.IStoryMachineManager;
import cn.bramevan.bramevan.discover.interfaces.IStoryMachineScanListener;
import cn.bramevan.bramevan.discover.utils.A2dpHelper;
import cn.bramevan.bramevan.discover.utils.BluetoothHelper;
import cn.bramevan.bramevan.discover.utils.HeadSetHelper;
import cn.bramevan.bramevan.util.ListUtil;
import cn.bramevan.bramevan.util.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class StoryMachineManager {

    /**
     * Reset only by stopScan; while it is true, startScan skips seeding and listener replacement
     * but still triggers each manager's scan.
     */
    protected AtomicBoolean isScanning = new AtomicBoolean();
    private List<IStoryMachineManager> managers;
    private IStoryMachineScanListener scanListener;
    /**
     * Keyed by device address, and putIfAbsent keeps the first model stored for an address.
     */
    private ConcurrentHashMap<String, StoryMachineModel> storyMachineModelMap = new ConcurrentHashMap<String, StoryMachineModel>();

    private StoryMachineManager() {

        // The manager list is filled at construction, so init, startScan and isValidStoryMachine
        // see both families from the first call.
        initStoryMachineManager();
    }

    private void initStoryMachineManager() {

        managers = new ArrayList<IStoryMachineManager>(2);
        managers.add(L1Manager.getInstance());
        managers.add(P4Manager.getInstance());
    }

    private static final class SingleFactory {
        public static final StoryMachineManager instance = new StoryMachineManager();
    }

    public static StoryMachineManager getInstance() {
        // No need to lock when getInstance().
        return SingleFactory.instance;
    }

    /**
     * 注册打开蓝牙服务
     */
    public void registBluetoothService(AppApplication applicationContext) {
        // Sets up the headset and A2DP helpers with the application; this is separate from init,
        // which only initialises the family managers.
        HeadSetHelper.getInstance().init(applicationContext);
        A2dpHelper.getInstance().init(applicationContext);
    }

    /**
     * 获取当前已连接的蓝牙设备中的故事机设备
     */
    private List<StoryMachineModel> getConnectedStoryMachines() {

        // Runs the connected devices through ListUtil.transform, with isValidStoryMachine as the
        // condition and buildStoryMachieModel as the converter.
        return ListUtil.transform(BluetoothHelper.getConnectedDevices(), new ListUtil.Condition<BluetoothDevice>() {

            @Override
            public boolean isMatch(BluetoothDevice source) {
                return isValidStoryMachine(source);
            }
        }, new ListUtil.Converter<BluetoothDevice, StoryMachineModel>() {

            @Override
            public StoryMachineModel transform(BluetoothDevice source) {
                return StoryMachineModel.buildStoryMachieModel(source);
            }
        });

    }

    public boolean isValidStoryMachine(BluetoothDevice device) {

        boolean isValid = false;
        // The |= operator runs every manager's check without short-circuiting, and the result is
        // true when any family recognises the device.
        for (IStoryMachineManager manager : managers) {
            isValid |= manager.isStoryMachine(device);
        }

        return isValid;
    }

    public void init() {

        for (IStoryMachineManager manager : managers) {
            manager.init();
        }
    }

    public void startScan(IStoryMachineScanListener scanListener) {

        if (!isScanning.get()) {
            Trace.d("StoryMachine scanning started.");
            isScanning.set(true);
            this.scanListener = scanListener;
            addConnectedStoryMachines();
            // Reports the whole map, including models added earlier by handleDeviceFound; with
            // nothing connected, the listener receives an empty array.
            notifyStoryMachineAdd(storyMachineModelMap.values().toArray(new StoryMachineModel[storyMachineModelMap.size()]));
        }

        // Runs on every call, even during an active session, so a repeated startScan calls each
        // manager's startScan again.
        for (IStoryMachineManager manager : managers) {
            manager.startScan();
        }
    }

    public void stopScan() {

        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        // Removal is reported before the map is cleared, so the listener receives every model that
        // was known.
        clearStoryMachines();
        isScanning.set(false);
    }

    private void addConnectedStoryMachines() {

        List<StoryMachineModel> connectedDevice = getConnectedStoryMachines();
        for (StoryMachineModel storyMachineModel : connectedDevice) {
            // putIfAbsent keeps an entry already stored by handleDeviceFound instead of replacing
            // it.
            storyMachineModelMap.putIfAbsent(storyMachineModel.getDevice().getAddress(), storyMachineModel);
        }
    }

    private void clearStoryMachines() {

        notifyStoryMachineRemove(storyMachineModelMap.values().toArray(new StoryMachineModel[storyMachineModelMap.size()]));
        storyMachineModelMap.clear();
    }

    public void notifyStoryMachineAdd(StoryMachineModel... storyMachineModel) {

        // scanListener is set only by startScan and never cleared by stopScan, so events are
        // logged and dropped only before the first scan.
        if (scanListener != null) {
            scanListener.onStoryMachineFind(storyMachineModel);
        } else {
            Trace.i("IStoryMachineScanListener is null ,so ignore this add event");
        }
    }

    public void notifyStoryMachineRemove(StoryMachineModel... storyMachineModel) {

        if (scanListener != null) {
            scanListener.onStoryMachineRemoved(storyMachineModel);
        } else {
            Trace.i("IStoryMachineScanListener is null ,so ignore this remove event");
        }
    }

    public boolean isScanning() {

        return isScanning.get();
    }

    public void handleDeviceConnectionStateChange(BluetoothDevice device) {

        // An unknown address goes through handleDeviceFound, which adds it only if it is a
        // connected story machine; a known address is removed once BluetoothHelper reports it
        // disconnected.
        StoryMachineModel model = storyMachineModelMap.get(device.getAddress());
        if (model == null) {
            handleDeviceFound(device);
        } else {
            if (!BluetoothHelper.isConnected(model.getDevice())) {
                handleDeviceRemove(model);
            }
        }
    }

    public void handleDeviceFound(BluetoothDevice device) {

        StoryMachineModel storyMachineModel = StoryMachineModel.buildStoryMachieModel(device);
        // A null model or a disconnected device is ignored entirely.
        if (storyMachineModel != null && storyMachineModel.isConnected()) {
            // Checking before notifying keeps an address that is already in the map from being
            // announced twice.
            if (!storyMachineModelMap.containsKey(device.getAddress())) {
                notifyStoryMachineAdd(storyMachineModel);
            }
            storyMachineModelMap.putIfAbsent(device.getAddress(), storyMachineModel);
        }
    }

    public void handleDeviceRemove(StoryMachineModel model) {

        handleDeviceRemove(model.getDevice());

    }

    public void handleDeviceRemove(BluetoothDevice device) {

        // remove returns null for an unknown address, and the listener is then called with an
        // array holding one null element.
        StoryMachineModel model = storyMachineModelMap.remove(device.getAddress());
        notifyStoryMachineRemove(model);
    }

}
