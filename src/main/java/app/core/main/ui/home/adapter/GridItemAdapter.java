/*
 * Each tile is inflated or reused, filled with an icon and a title, and given a one-character
 * action button whose sign and callback depend on whether the item is a HomeItemBuilder. The
 * adapter only reads the list it was given, so a listener that changes the list must also refresh
 * the grid.
 */
package app.core.main.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.List;

import app.core.main.model.menu.MenuItemBase;
import app.core.pro.widget.HomeItemBuilder;

/**
 * The tiles of the home-screen customisation: the home tiles (HomeItemBuilder) each with a button
 * to take it off the home screen, the other tiles each with a button to put it on. The buttons
 * tell the OnItemActionListener.
 */
public class GridItemAdapter extends BaseAdapter {

    /**
     * The positions passed in are indexes into the adapter's list as it stood when the tile was
     * bound.
     */
    public interface OnItemActionListener {
        void onRemove(int position);

        void add(int position);
    }

    private final Context context;
    private final List<MenuItemBase> items;
    /**
     * Kept for callers only; getView never reads it.
     */
    private int columnCount;
    private OnItemActionListener listener;

    public GridItemAdapter(Context context, List<MenuItemBase> items) {
        this.context = context;
        this.items = items;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // All tiles share one layout, so any recycled view can be reused as it is.
        View tile = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.a9_item_customize_tile, parent, false);
        MenuItemBase item = items.get(position);
        ImageView icon = (ImageView) tile.findViewById(R.id.a9_iv_tile_icon);
        TextView title = (TextView) tile.findViewById(R.id.a9_tv_tile_title);
        TextView action = (TextView) tile.findViewById(R.id.a9_tv_tile_action);
        // Icon id 0 means no icon, and the image view is then left as it was.
        if (item.getIconResId() != 0) {
            icon.setImageResource(item.getIconResId());
        }
        // The title text wins, then the name resource, then "": a null title with a non-zero name
        // id shows that string resource.
        title.setText(!TextUtils.isEmpty(item.getTitle()) ? item.getTitle()
                : item.getNameResId() != 0 ? context.getString(item.getNameResId()) : "");
        // onHome and position are final, so the click listener set on each bind uses the values of
        // that bind.
        final boolean onHome = item instanceof HomeItemBuilder;
        action.setText(onHome ? "\u2212" : "+");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set do nothing.
                if (listener == null) {
                    return;
                }
                if (onHome) {
                    listener.onRemove(position);
                } else {
                    listener.add(position);
                }
            }
        });
        return tile;
    }
}
