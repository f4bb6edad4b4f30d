/*
 * Shows one day's sessions as text rows from HistoryRows and sends each tap to
 * HistoryRows.onRowClick with the current mode and listener. Outside select mode the tinted row is
 * the one at selectedIndex. In select mode the tint follows each record's own selectState instead.
 */
package app.history.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431pro.module.history.model.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

import app.history.ui.HistoryBaseFragment;

/**
 * The sessions of the chosen day: make and model, VIN and time. A tap opens the session's
 * vehicle; in select mode it picks the row instead (selectState 1).
 */
public class HistoryListAdapter extends BaseAdapter {
    public final Context context;
    public List<VehicleInfo> records = new ArrayList<>();
    /**
     * May stay null: in select mode a tap still toggles the row, but outside it nothing opens.
     */
    public HistoryBaseFragment listener;
    public boolean selectMode;
    public int selectedIndex = -1;

    public HistoryListAdapter(Context context, List<VehicleInfo> records) {
        this.context = context;
        setRecords(records);
    }

    public void setListener(HistoryBaseFragment listener) {
        this.listener = listener;
    }

    public void setRecords(List<VehicleInfo> records) {
        // Keeps the list it is given, not a copy, and does not redraw; null becomes an empty list.
        this.records = records == null ? new ArrayList<VehicleInfo>() : records;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public void enterSelectMode() {
        selectMode = true;
        notifyDataSetChanged();
    }

    /** Leaves select mode and unpicks every row. */
    public void exitSelectMode() {
        selectMode = false;
        for (VehicleInfo info : records) {
            // State 0 is unpicked and 1 is picked, the values that getView and onRowClick test.
            info.setSelectState(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView row = HistoryRows.row(context, convertView);
        VehicleInfo info = records.get(position);
        row.setText(HistoryRows.describe(context, info));
        boolean picked = selectMode ? info.getSelectState() == 1 : position == selectedIndex;
        row.setBackgroundColor(picked ? HistoryRows.PICKED : Color.TRANSPARENT);
        // Each bind sets a new listener because a reused row may have shown another position
        // before; the listener uses the final position.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryRows.onRowClick(HistoryListAdapter.this, records, position, selectMode, listener);
            }
        });
        return row;
    }
}
