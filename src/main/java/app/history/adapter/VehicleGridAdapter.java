/*
 * Shows loaded sessions as grid cells from HistoryRows. all holds every loaded session and shown
 * holds the ones on screen. setData resets shown to all, and filterByModel rebuilds shown from all
 * by a prefix match on the session time. selectAll and unselectAll touch only the shown sessions.
 * Taps pass the shown list to HistoryRows.onRowClick, so a tapped position refers to the filtered
 * grid.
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
 * The sessions of the chosen month or make as a grid. filterByModel narrows the grid to one day
 * (yyyy-MM-dd) of the loaded sessions without reloading them.
 */
public class VehicleGridAdapter extends BaseAdapter {
    public final Context context;
    public List<VehicleInfo> all = new ArrayList<>();
    public List<VehicleInfo> shown = new ArrayList<>();
    public HistoryBaseFragment fragment;
    public boolean selectMode;

    public VehicleGridAdapter(Context context, List<VehicleInfo> data) {
        this.context = context;
        setData(data);
    }

    public void setFragment(HistoryBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setData(List<VehicleInfo> data) {
        all = data == null ? new ArrayList<VehicleInfo>() : data;
        // shown is the same list as all here, not a copy, and nothing is redrawn until the caller
        // notifies.
        shown = all;
    }

    /** The sessions shown now. */
    public List<VehicleInfo> getData() {
        return shown;
    }

    public void filterByModel(String day) {
        List<VehicleInfo> filtered = new ArrayList<>();
        for (VehicleInfo info : all) {
            // A session is kept when its getDiagTime text begins with day; a null or empty day
            // keeps every loaded session.
            if (day == null || day.isEmpty() || info.getDiagTime().startsWith(day)) {
                filtered.add(info);
            }
        }
        shown = filtered;
        notifyDataSetChanged();
    }

    public void selectAll() {
        selectMode = true;
        for (VehicleInfo info : shown) {
            // Sessions hidden by the filter keep their state, since only shown is walked.
            info.setSelectState(1);
        }
        notifyDataSetChanged();
    }

    public void unselectAll() {
        selectMode = false;
        for (VehicleInfo info : shown) {
            info.setSelectState(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView cell = HistoryRows.row(context, convertView);
        VehicleInfo info = shown.get(position);
        cell.setText(HistoryRows.describe(context, info));
        // Outside select mode no cell is tinted, even if a record's selectState is still 1.
        cell.setBackgroundColor(selectMode && info.getSelectState() == 1 ? HistoryRows.PICKED : Color.TRANSPARENT);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryRows.onRowClick(VehicleGridAdapter.this, shown, position, selectMode, fragment);
            }
        });
        return cell;
    }
}
