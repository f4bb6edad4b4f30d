/*
 * Feeds a grid with repair entries: each cell shows the entry's icon resource above its title
 * resource, and a recycled cell is reused when the grid passes one.
 */
package shared.modules.pro.activity.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;
import java.util.List;

import shared.modules.pro.feature.repair.RepairItem;

/** The repair-information grid: each entry as its icon over its title. */
public class RepairItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<RepairItem> items;

    public RepairItemAdapter(Context context, List<RepairItem> items) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing; a given list
        // is kept by reference, so the caller's later changes are what the adapter reads next.
        this.items = items == null ? new ArrayList<RepairItem>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RepairItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing cell is inflated; passing false takes the parent's layout params without
        // adding the view to it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_repair_info, parent, false);
        RepairItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.iv_repair_icon)).setImageResource(item.getIconRes());
        ((TextView) view.findViewById(R.id.tv_repair_title)).setText(item.getTitleRes());
        return view;
    }
}
