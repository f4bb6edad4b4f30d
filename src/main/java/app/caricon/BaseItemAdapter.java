package app.caricon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A grid or list adapter whose cells are built by bindCarIconView. A custom item view is a cell
 * laid out for a host other than the main car-icon screen.
 */
public abstract class BaseItemAdapter extends BaseAdapter {
    private boolean customItemView;

    /** Builds (or refills, when targetView is a recycled cell) the cell of position. */
    public abstract View bindCarIconView(int position, View targetView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindCarIconView(position, convertView, parent);
    }

    public void setCustomItemView(boolean customItemView) {
        this.customItemView = customItemView;
    }
}
