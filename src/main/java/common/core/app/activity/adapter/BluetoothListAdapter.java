/*
 * Adapts a list of Bluetooth device items into rows, filling each row's name, address and action
 * label; the action label comes from the two mode flags, which getView reads each time it fills a
 * row.
 */
package common.core.app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import common.core.device.model.BluetoothDeviceItem;

import java.util.ArrayList;

/**
 * Rows of Bluetooth devices: name and address, with the action a tap takes (connect, pick, or
 * switch to this device).
 */
public class BluetoothListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the row count follows changes to this list.
     */
    public final ArrayList<BluetoothDeviceItem> devices;
    public final Context context;
    public boolean switchMode;
    /**
     * Outranks switchMode in each row's action label: with both set the row shows select, and with
     * neither it shows connect.
     */
    public boolean selectMode;

    public BluetoothListAdapter(ArrayList<BluetoothDeviceItem> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    public void setSwitchMode(boolean switchMode) {
        this.switchMode = switchMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when devices are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows get all three texts set again, so no text from an earlier device remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_bluetooth_device, parent, false);
        BluetoothDeviceItem item = devices.get(position);
        ((TextView) view.findViewById(R.id.tv_bluetooth_name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.tv_bluetooth_address)).setText(item.getAddress());
        ((TextView) view.findViewById(R.id.tv_bluetooth_action)).setText(selectMode ? R.string.bluetooth_action_select
                : switchMode ? R.string.bluetooth_action_switch : R.string.bluetooth_action_connect);
        return view;
    }
}
