/*
 * Shows the caller's CanData list as two-line rows: the direction and ID, then the data bytes in
 * hex. The list is held, not copied, so changes made to it through getDataList or the caller's own
 * reference appear after notifyDataSetChanged.
 */
package shared.core.app.ui.diagnose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import shared.core.app.model.can.CanData;

/** The frames seen on the bus: "Recv"/"Send" with the ID over the data bytes. */
public class CanDataAdapter extends BaseAdapter {
    private final Context context;
    private final List<CanData> dataList;

    public CanDataAdapter(Context context, List<CanData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public List<CanData> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CanData getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the ID, so IDs shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and the platform layout is inflated only when none is given.
        // Both texts are rewritten below, so no old text stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // A received frame with ID 0x1A2 and bytes 01 FF shows "Recv: 000001A2" and "01 FF".
        CanData data = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText((data.isReceiveData() ? "Recv: " : "Send: ") + data.getCanIdText());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(data.getDataText());
        return convertView;
    }
}
