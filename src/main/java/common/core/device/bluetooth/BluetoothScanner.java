/*
 * Keeps one list of named devices, unique by address, that paired devices seed and that classic
 * discovery results extend, along with Low Energy scan results when lowEnergy is set. Each start,
 * new device and failure is reported to the listener with the whole live list. startScan registers
 * the broadcast receiver only once, and stopScan unregisters it only when the context is a
 * finishing Activity, so the receiver keeps passing on ACTION_CONNECTED between scans. The
 * scanning flag makes onScanEnd fire once per scan, whichever of stopScan or the
 * discovery-finished broadcast comes first.
 */
package common.core.device.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

import common.core.device.listener.BluetoothScanListener;
import common.core.device.model.BluetoothDeviceItem;

/**
 * Scans for Bluetooth devices (classic discovery, and Low Energy when asked for). The list starts
 * with the paired devices; each device found is added once. The listener also hears when a
 * BluetoothConnector has linked to a device.
 */
public class BluetoothScanner {

    public final Context context;
    public final boolean lowEnergy;
    /**
     * Null on a device without Bluetooth; each method that calls into it checks for null first.
     */
    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public final ArrayList<BluetoothDeviceItem> deviceList = new ArrayList<>();
    public BluetoothScanListener scanListener;
    public boolean registered;
    public boolean scanning;

    public BluetoothScanner(Context context) {
        this(context, false);
    }

    public BluetoothScanner(Context context, boolean lowEnergy) {
        this.context = context;
        this.lowEnergy = lowEnergy;
        // Paired devices fill the list before any scan, so the first listener call already offers
        // them.
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                add(device, device.getName());
            }
        }
    }

    public void setScanListener(BluetoothScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public ArrayList<BluetoothDeviceItem> getDeviceList() {
        return deviceList;
    }

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null && add(device, device.getName())) {
                    found(BluetoothScanListener.TYPE_FOUND);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                endScan();
            } else if (BluetoothConnector.ACTION_CONNECTED.equals(action) && scanListener != null) {
                scanListener.onConnectSuccess(intent.getStringExtra(BluetoothConnector.EXTRA_NAME));
            }
        }
    };

    public final ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // The name advertised in the scan record is preferred; the system's stored name is the
            // fallback.
            String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            if (add(device, name != null ? name : device.getName())) {
                found(BluetoothScanListener.TYPE_FOUND);
            }
        }
    };

    /**
     * Synchronized, as is rescan's pruning, so adding and removing do not interleave. Returns true
     * only for a new address with a non-empty name, and that true is what triggers a listener
     * call; for example, a second ACTION_FOUND for an address already listed returns false and is
     * not reported.
     */
    public synchronized boolean add(BluetoothDevice device, String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        for (BluetoothDeviceItem item : deviceList) {
            if (item.getAddress().equals(device.getAddress())) {
                return false;
            }
        }
        deviceList.add(new BluetoothDeviceItem(device, name));
        return true;
    }

    public void found(int type) {
        if (scanListener != null) {
            scanListener.onDeviceFound(adapter, type, deviceList, null);
        }
    }

    public void startScan() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothConnector.ACTION_CONNECTED);
            context.registerReceiver(receiver, filter);
            registered = true;
        }
        // The null check comes first so isEnabled is never called on a missing adapter; a refused
        // startDiscovery is reported the same way as disabled Bluetooth, and scanning stays false.
        if (adapter == null || !adapter.isEnabled() || !adapter.startDiscovery()) {
            found(BluetoothScanListener.TYPE_SCAN_FAILED);
            return;
        }
        scanning = true;
        if (lowEnergy) {
            BluetoothLeScanner leScanner = adapter.getBluetoothLeScanner();
            if (leScanner != null) {
                leScanner.startScan(leCallback);
            }
        }
        if (scanListener != null) {
            scanListener.onScanStart();
        }
        // Reported at once so the listener shows the devices already listed before any new one is
        // found.
        found(BluetoothScanListener.TYPE_FOUND);
    }

    /** Forgets the devices found (keeping the paired ones) and scans again. */
    public void rescan() {
        stopScan();
        synchronized (this) {
            // Walks from the end so removing an entry does not shift the entries not yet checked.
            for (int i = deviceList.size() - 1; i >= 0; i--) {
                if (deviceList.get(i).getDevice().getBondState() != BluetoothDevice.BOND_BONDED) {
                    deviceList.remove(i);
                }
            }
        }
        startScan();
    }

    public void stopScan() {
        if (adapter != null && scanning) {
            adapter.cancelDiscovery();
            if (lowEnergy && adapter.getBluetoothLeScanner() != null) {
                adapter.getBluetoothLeScanner().stopScan(leCallback);
            }
        }
        // Called even when the discovery-finished broadcast is still to come; scanning is then
        // false and that later endScan does nothing.
        endScan();
        // The receiver also brings the link made after the scan; it goes with the screen.
        if (registered && context instanceof Activity && ((Activity) context).isFinishing()) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public void endScan() {
        if (scanning) {
            scanning = false;
            if (scanListener != null) {
                scanListener.onScanEnd();
            }
        }
    }
}
