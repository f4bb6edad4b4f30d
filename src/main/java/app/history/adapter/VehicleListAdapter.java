/*
 * Shows the sessions as text rows from HistoryRows. selectMode decides whether a row's selectState
 * tints it and whether a tap toggles that state or opens the vehicle through
 * HistoryRows.onRowClick. selectAll and clearSelection set the mode and every record's state
 * together, while setSelectMode changes only the mode.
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

/** The previous sessions as one sortable list, with select mode for deleting. */
public class VehicleListAdapter extends BaseAdapter {
    public final Context context;
    public List<VehicleInfo> vehicles = new ArrayList<>();
    /**
     * May be null: in select mode taps still toggle rows, but otherwise nothing opens.
     */
    public HistoryBaseFragment listener;
    public boolean selectMode;

    public VehicleListAdapter(Context context, List<VehicleInfo> vehicles) {
        this.context = context;
        setVehicles(vehicles);
    }

    public void setListener(HistoryBaseFragment listener) {
        this.listener = listener;
    }

    public void setVehicles(List<VehicleInfo> vehicles) {
        this.vehicles = vehicles == null ? new ArrayList<VehicleInfo>() : vehicles;
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        // Turning the mode off here keeps each selectState, so turning it on again shows the same
        // rows picked; clearSelection resets them.
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void selectAll() {
        selectMode = true;
        for (VehicleInfo info : vehicles) {
            // The mark is stored on each VehicleInfo, not in the adapter.
            info.setSelectState(1);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectMode = false;
        for (VehicleInfo info : vehicles) {
            info.setSelectState(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vehicles.size();
    }

    @Override
    public Object getItem(int position) {
        return vehicles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView row = HistoryRows.row(context, convertView);
        VehicleInfo info = vehicles.get(position);
        row.setText(HistoryRows.describe(context, info));
        row.setBackgroundColor(selectMode && info.getSelectState() == 1 ? HistoryRows.PICKED : Color.TRANSPARENT);
        // Each bind sets a new listener, so a reused row acts on its new final position.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryRows.onRowClick(VehicleListAdapter.this, vehicles, position, selectMode, listener);
            }
        });
        return row;
    }
}
