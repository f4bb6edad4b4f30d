/*
 * Backs a grid of count dot images, one per position; setSelectedIndex stores the index and
 * refreshes the grid so getView redraws each dot, marking only the one at selectedIndex as
 * selected.
 */
package app.lib.ui.activity.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvenix.x431.MAX3.R;

/**
 * Page indicator: one dot per page, the dot of the selected page highlighted.
 */
public class GridAdapter extends BaseAdapter {

    public final Context context;
    public final int count;
    /**
     * Starts at 0, so the first dot is selected until setSelectedIndex is called.
     */
    public int selectedIndex;

    public GridAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled dot view when the grid passes one in.
        ImageView dot = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 16 dp in pixels: a density of 2.0 gives 32, and the cast truncates fractions.
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        dot.setLayoutParams(new AbsListView.LayoutParams(size, size));
        dot.setImageResource(R.drawable.g4_page_dot);
        // An index outside 0..count-1 leaves every dot unselected.
        dot.setSelected(position == selectedIndex);
        return dot;
    }
}
