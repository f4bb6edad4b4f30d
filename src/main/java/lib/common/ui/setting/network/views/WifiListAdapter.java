/*
 * Holds the list given to setItems by reference, not as a copy, and fills one inflated row per
 * network. A change the caller makes to that same list shows only after the next setItems call or
 * notifyDataSetChanged.
 */
package lib.common.ui.setting.network.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import net.quavitra.secondary.AccessPointInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the Wi-Fi networks found: name, state (summary) and signal level.
 */
public class WifiListAdapter extends BaseAdapter {

    public final Context context;
    public List<AccessPointInfo> items = new ArrayList<>();

    public WifiListAdapter(Context context) {
        this.context = context;
    }

    /** Shows these networks; null empties the list. */
    public void setItems(List<AccessPointInfo> items) {
        // Null becomes an empty list, so getCount and getView never meet a null list.
        this.items = items == null ? new ArrayList<AccessPointInfo>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a different network whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_wifi_access_point, parent, false);
        // All three texts of the row are set, a null summary as empty text, so a reused row keeps
        // nothing of its last network; rssi is shown as it is, e.g. -67 dBm.
        AccessPointInfo info = items.get(position);
        ((TextView) view.findViewById(R.id.tv_wifi_ssid)).setText(info.ssid);
        ((TextView) view.findViewById(R.id.tv_wifi_summary)).setText(info.summary == null ? "" : info.summary);
        ((TextView) view.findViewById(R.id.tv_wifi_rssi)).setText(info.rssi + " dBm");
        return view;
    }
}
