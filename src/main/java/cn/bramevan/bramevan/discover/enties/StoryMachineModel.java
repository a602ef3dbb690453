/*
 * Base type for a discovered story machine that wraps a BluetoothDevice. Models are equal when
 * their devices share an address. buildStoryMachieModel decides the concrete subtype by asking the
 * P4 manager first and then the L1 manager.
 */
package cn.bramevan.bramevan.discover.enties;

import android.bluetooth.BluetoothDevice;

import cn.bramevan.bramevan.discover.managers.L1Manager;
import cn.bramevan.bramevan.discover.managers.P4Manager;

import java.io.Serializable;

public abstract class StoryMachineModel implements Serializable{
    private BluetoothDevice device;
    protected StoryMachineModel(BluetoothDevice device){
        setDevice(device);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    abstract public String getDisplayName();

    abstract public boolean isConnected();

    @Override
    public boolean equals(Object o) {
        if(o instanceof  StoryMachineModel){
            StoryMachineModel obj = (StoryMachineModel) o;
            // A model with a null device is never equal to anything, not even itself, so it cannot
            // be found in lists that use equals.
            return (getDevice() != null && obj.getDevice() != null && obj.getDevice().getAddress().equals(device.getAddress()));
        }else{
            return false;
        }
    }
    /**
     * P4 is checked before L1, so a device that both managers accept becomes a P4 model. Null is
     * returned when neither accepts it.
     */
    public static StoryMachineModel buildStoryMachieModel(BluetoothDevice device){
        StoryMachineModel model = null;
        if(P4Manager.getInstance().isStoryMachine(device)){
            model = new P4StoryMachineModel(device);
        }else if(L1Manager.getInstance().isStoryMachine(device)){
            model = new L1StoryMachineModel(device);
        }
        return model;
    }

    @Override
    public int hashCode() {
        // Hashes the same address that equals compares, which keeps the two consistent for hashed
        // collections. It requires a non-null device.
        return device.getAddress().hashCode();
    }
}
