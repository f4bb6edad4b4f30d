/*
 * Lists the tablet's paired Bluetooth devices by name and links the VCI to the one the user taps.
 * The tap saves the name, switches the shared DeviceManager to Bluetooth, and opens the link on a
 * worker thread. The outcome is left on the manager (currentState and connectResult) and shown in
 * the status text. Setting the intent extra "isFix" only changes the title.
 */
package com.renvenix.x431pro.activity.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;
import java.util.List;

import app.core.common.prefs.PreferenceStore;
import app.core.device.DeviceManager;
import app.core.device.connection.ConnectionState;

/**
 * The Bluetooth link screen of the VCI: the paired devices are listed; a tap links the VCI of that
 * name and the screen shows whether the link came up. With the extra "isFix" the link serves a
 * firmware repair.
 */
public class BluetoothActivity extends Activity {
    private TextView statusText;
    /**
     * Backs the list adapter, so a tapped row's position indexes straight into it; it is only
     * filled in onCreate.
     */
    private final List<String> deviceNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9_activity_bluetooth);
        boolean isFix = getIntent().getBooleanExtra("isFix", false);
        setTitle(isFix ? R.string.a9_bluetooth_fix_title : R.string.a9_bluetooth_title);
        statusText = (TextView) findViewById(R.id.a9_tv_link_status);
        ListView deviceList = (ListView) findViewById(R.id.a9_lv_devices);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no Bluetooth hardware (adapter null) or Bluetooth off, the list stays empty and
        // only the off message shows.
        if (adapter == null || !adapter.isEnabled()) {
            statusText.setText(R.string.a9_bluetooth_off);
        } else {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // Devices without a name are skipped because the link is made by name.
                if (device.getName() != null) {
                    deviceNames.add(device.getName());
                }
            }
            statusText.setText(deviceNames.isEmpty() ? R.string.a9_bluetooth_no_device : R.string.a9_bluetooth_pick);
        }
        deviceList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceNames));
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                link(deviceNames.get(position));
            }
        });
    }

    /** The link is opened on a worker thread (it blocks until the VCI answers); the screen shows the result. */
    public void link(final String deviceName) {
        // The name is stored before the attempt, whether or not the link then comes up.
        PreferenceStore.getInstance(this).putString("bluetooth_name", deviceName);
        final DeviceManager manager = DeviceManager.getInstance();
        manager.setDeviceType(DeviceManager.COMM_BLUETOOTH);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The state is created and opened off the UI thread because open blocks until the
                // VCI answers.
                manager.currentState = new ConnectionState(deviceName);
                final boolean linked = manager.currentState.open();
                // A failed open clears the manager's current state, so no unopened connection is
                // left as current.
                if (!linked) {
                    manager.currentState = null;
                }
                manager.connectResult = linked ? DeviceManager.CONNECT_LINKED : DeviceManager.CONNECT_NONE;
                // The status view may only be changed on the UI thread, so the result is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText(linked ? R.string.a9_bluetooth_linked : R.string.a9_bluetooth_link_failed);
                    }
                });
            }
        }).start();
    }
}
