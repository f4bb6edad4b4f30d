/*
 * Adapts a list of SubMenuBean to a grid; each tile is a platform one-line TextView showing the
 * bean's name. The tile handles its own click and passes it to the OnItemClickListener from
 * setItemClickListener, with the grid as parent and the position as both position and id. The list
 * is held as given, not copied.
 */
package app.core.main.activity.scan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.core.main.activity.scan.bean.SubMenuBean;

import java.util.List;

/** The system types of the calibration menu as a grid of tiles; a tap goes to the item listener. */
public class MenuGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<SubMenuBean> systems;
    private AdapterView.OnItemClickListener itemClickListener;

    public MenuGridAdapter(Context context, List<SubMenuBean> systems) {
        this.context = context;
        this.systems = systems;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return systems.size();
    }

    @Override
    public Object getItem(int position) {
        return systems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, the same value a click hands over as its id argument.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The cast holds because the inflated platform layout is a single TextView and recycled
        // views come from this same method.
        TextView tile = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        tile.setText(systems.get(position).getName());
        // A fresh listener per bind captures the current position, so a recycled tile never
        // reports its old one. Without a listener set, taps do nothing.
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick((AdapterView<?>) parent, v, position, position);
                }
            }
        });
        return tile;
    }
}
