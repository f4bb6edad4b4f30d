package common.core.device.listener;

import android.bluetooth.BluetoothAdapter;

import common.core.device.model.BluetoothDeviceItem;

import java.util.ArrayList;

/**
 * Hears a Bluetooth scan: its start and end, the devices found so far, and a link made to one of
 * them.
 */
public interface BluetoothScanListener {

    /** Type of onDeviceFound: devices found; the scan failed (Bluetooth off or busy). */
    int TYPE_FOUND = 100;
    int TYPE_SCAN_FAILED = 180;

    void onScanStart();

    void onDeviceFound(BluetoothAdapter adapter, int type, ArrayList<BluetoothDeviceItem> devices, Object arg);

    void onScanEnd();

    void onConnectSuccess(String bluetoothName);
}
