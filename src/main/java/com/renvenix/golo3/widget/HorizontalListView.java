/*
 * Lays out every item view of a list adapter side by side in one horizontal row inside a scroll
 * view. setAdapter moves the data observer to the new adapter and fills the row, and each data
 * change rebuilds the row from scratch.
 */
package com.renvenix.golo3.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of an adapter's views that scrolls sideways: each item's view in turn; when the adapter's
 * data changes, the row is built again.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer is taken off the old adapter first, so the old adapter's changes no longer
        // rebuild this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        row.removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // No recycled view is passed, so the adapter makes a new view for every item on each
            // rebuild.
            row.addView(adapter.getView(i, null, row));
        }
    }
}
