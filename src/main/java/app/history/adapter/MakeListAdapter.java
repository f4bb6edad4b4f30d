/*
 * Lists make names as text rows and tints the row at selectedPosition. Only makes decides the row
 * count and text. The vehicles list is stored beside it, but nothing in this class reads it.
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

/** The makes that have sessions; the chosen make is highlighted. */
public class MakeListAdapter extends BaseAdapter {
    public final Context context;
    public ArrayList<String> makes = new ArrayList<>();
    /** One session of each make, in the order of makes. */
    public ArrayList<VehicleInfo> vehicles = new ArrayList<>();
    /**
     * -1 matches no row, so nothing is tinted until a position is set.
     */
    public int selectedPosition = -1;

    public MakeListAdapter(Context context) {
        this.context = context;
    }

    public void setMakes(ArrayList<String> makes) {
        // Unlike setVehicles, this redraws at once; null becomes an empty list.
        this.makes = makes == null ? new ArrayList<String>() : makes;
        notifyDataSetChanged();
    }

    public void setVehicles(ArrayList<VehicleInfo> vehicles) {
        // No redraw is needed, since the rows show only makes.
        this.vehicles = vehicles == null ? new ArrayList<VehicleInfo>() : vehicles;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Fresh lists are made instead of calling clear(), so lists passed in earlier through the
     * setters are not emptied.
     */
    public void clearData() {
        makes = new ArrayList<>();
        vehicles = new ArrayList<>();
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return makes.size();
    }

    @Override
    public Object getItem(int position) {
        return makes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = HistoryRows.row(context, convertView);
        row.setText(makes.get(position));
        row.setBackgroundColor(position == selectedPosition ? HistoryRows.PICKED : Color.TRANSPARENT);
        return row;
    }
}
