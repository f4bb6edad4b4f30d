package common.core.device.model;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth device found by a scan (or already paired), as the device lists show it.
 */
public class BluetoothDeviceItem {

    public final BluetoothDevice device;
    public final String name;
    public final String address;

    public BluetoothDeviceItem(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name == null ? "" : name;
        this.address = device.getAddress();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
