/*
 * Lists the ECU software packages in single-choice rows, each showing its partsoftNO, and
 * remembers which one was tapped. The pick is a position in the shared list. A tap stores it and
 * redraws the list, so each visible row re-checks itself against it in getView.
 */
package app.ecu.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import app.core.diag.data.online.bean.EcuVersionInfo;

import java.util.List;

/** The software packages the service offers for the ECU; a tap picks one (one at a time). */
public class EcuVersionAdapter extends BaseAdapter {
    private final Context context;
    private final List<EcuVersionInfo> items;
    private int selected = -1;

    public EcuVersionAdapter(Context context, List<EcuVersionInfo> items) {
        this.context = context;
        this.items = items;
    }

    /** The package picked, null before one is. */
    public EcuVersionInfo getSelectedItem() {
        return selected < 0 ? null : items.get(selected);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public EcuVersionInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. The cast holds because the framework's
        // single-choice row layout has a CheckedTextView as its root.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(items.get(position).getPartsoftNO());
        row.setChecked(position == selected);
        row.setOnClickListener(v -> {
            // The listener keeps the position from the last bind and is replaced whenever a
            // recycled row is rebound, so a tap picks the row's current item.
            selected = position;
            notifyDataSetChanged();
        });
        return row;
    }
}
