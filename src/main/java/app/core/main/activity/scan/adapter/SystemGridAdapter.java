/*
 * Shows the systems as a grid of one-line platform tiles, each with the system's name. The tile
 * takes the click itself and forwards it to the OnItemClickListener, with the grid as parent and
 * the position as both position and id, matching getItemId. The list is the caller's own, not
 * copied, so changes show after the adapter is notified.
 */
package app.core.main.activity.scan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.SysListTopViewData.BasicSysListTopSystemInfoBean;

import java.util.List;

/** The systems of the system select page as a grid of tiles; a tap goes to the item listener. */
public class SystemGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<BasicSysListTopSystemInfoBean> systems;
    private AdapterView.OnItemClickListener itemClickListener;

    public SystemGridAdapter(Context context, List<BasicSysListTopSystemInfoBean> systems) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Recycled tiles come from this same method, so they are TextViews like fresh ones.
        TextView tile = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        tile.setText(systems.get(position).getSystemName());
        // Rebuilt on each bind so the captured position is the one the tile now shows. Without a
        // listener set, taps do nothing.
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
