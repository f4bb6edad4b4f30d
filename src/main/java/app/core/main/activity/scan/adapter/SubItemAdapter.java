/*
 * Lists SubItemBean names in platform one-line rows from a private copy. setData replaces the copy
 * whole and redraws; until the first setData the list is empty.
 */
package app.core.main.activity.scan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.core.main.activity.scan.bean.SubItemBean;

/** The calibration functions of the system type picked (setData). */
public class SubItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<SubItemBean> items = new ArrayList<SubItemBean>();

    public SubItemAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SubItemBean> data) {
        items.clear();
        // The list is cleared first, so the old functions never mix with the new system's.
        items.addAll(data);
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
        // The id is the position; items carry their core index separately.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the platform one-line layout is a single TextView and recycled
        // rows come from this method.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(items.get(position).getName());
        return row;
    }
}
