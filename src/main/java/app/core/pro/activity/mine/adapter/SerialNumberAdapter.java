/*
 * Binds each SerialNumberEntity to a row and routes the row's two buttons back to the VCI
 * management fragment. The fragment decides whether a serial counts as paired, shows the detail
 * popup and confirms a link.
 */
package app.core.pro.activity.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.mine.VCIManagementFragment;

import java.util.List;

import app.core.pro.utils.db.SerialNumberEntity;

/**
 * The VCIs of the VCI management list, one row each: the serial number (marked when it is the one
 * in use), the device name, a button for its details and one to link it.
 */
public class SerialNumberAdapter extends BaseAdapter {
    private final List<SerialNumberEntity> serials;
    private final Context context;
    private final VCIManagementFragment fragment;

    public SerialNumberAdapter(List<SerialNumberEntity> serials, Context context, VCIManagementFragment fragment) {
        this.serials = serials;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; the list asks getView only for positions under this count.
        return serials == null ? 0 : serials.size();
    }

    @Override
    public Object getItem(int position) {
        return serials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is set again on each call, including both cases
        // of the visibility. Otherwise a row would keep the state of the entity it showed before.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.a9_item_serial_number, parent, false);
        final SerialNumberEntity entity = serials.get(position);
        TextView serialText = (TextView) row.findViewById(R.id.tv_serial_no);
        TextView nameText = (TextView) row.findViewById(R.id.tv_device_name);
        final TextView infoText = (TextView) row.findViewById(R.id.tv_serial_info);
        TextView connectText = (TextView) row.findViewById(R.id.tv_serial_connect);
        serialText.setText(entity.getSerialNo());
        // The activated state carries isSelected, the serial in use.
        serialText.setActivated(entity.isSelected());
        // A missing device name shows as blank rather than as the text null.
        nameText.setText(entity.getDeviceName() == null ? "" : entity.getDeviceName());
        // The listeners capture this row's entity anew on each bind, so a recycled row acts on the
        // entity it now shows.
        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showPopup(infoText, entity);
            }
        });
        // Only the VCI in use can be linked from here.
        connectText.setVisibility(entity.isSelected() ? View.VISIBLE : View.GONE);
        // The label reads reconnect when the fragment reports the serial as paired, and connect
        // otherwise.
        connectText.setText(fragment.isSerialPaired(entity.getSerialNo()) ? R.string.a9_vci_reconnect : R.string.a9_vci_connect);
        connectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.confirmConnect(entity.getSerialNo());
            }
        });
        return row;
    }
}
