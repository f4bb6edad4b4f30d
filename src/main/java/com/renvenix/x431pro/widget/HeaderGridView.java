/*
 * Wraps the caller's ListAdapter in HeaderAdapter, which puts one grid row per header view in
 * front of the items and shifts every item position past the header cells. setAdapter and
 * addHeaderView keep the wrapper in step with the header list, and the wrapper forwards the item
 * adapter's change notifications to the grid. HeaderCell stretches each header across the grid's
 * content width.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header rows above its items. Each header takes a whole row: its first cell
 * shows the header across the grid's width and the other cells of the row stay empty, so the
 * items start at position headers x columns (getItemAtPosition of a header position is null).
 */
public class HeaderGridView extends GridView {
    /**
     * Header views in display order; header i is shown in row i.
     */
    private final List<View> headers = new ArrayList<View>();
    private ListAdapter itemAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Adds a header row; call before setAdapter. */
    public void addHeaderView(View view) {
        headers.add(view);
        // When an adapter is already set, setting it again builds a new wrapper whose count
        // includes the new header.
        if (itemAdapter != null) {
            setAdapter(itemAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old wrapper from its item adapter, so it stops forwarding change events.
        if (getAdapter() instanceof HeaderAdapter) {
            ((HeaderAdapter) getAdapter()).release();
        }
        itemAdapter = adapter;
        // With no headers or a null adapter, the grid uses the adapter directly and positions are
        // not shifted.
        super.setAdapter(headers.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        int columns = getNumColumns();
        // A non-positive count is treated as one column, which keeps the division and modulo in
        // HeaderAdapter away from zero and negative values.
        return columns > 0 ? columns : 1;
    }

    /** The cell that shows a header: as wide as the grid, whatever its column's width. */
    private class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's measured width minus its padding, so the header spans all columns;
            // before the grid is measured the width is clamped to 0.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter items;
        private final DataSetObserver observer;

        HeaderAdapter(ListAdapter items) {
            this.items = items;
            items.registerDataSetObserver(observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        void release() {
            items.unregisterDataSetObserver(observer);
        }

        private int headerCells() {
            // Example: 2 headers and 3 columns give 6 header cells, so grid position 7 is item 1.
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + items.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : items.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : items.getItemId(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && items.isEnabled(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Adds room for the filler type (the items' count + 1). Header cells use
            // ITEM_VIEW_TYPE_IGNORE and are never recycled, so each call builds a new HeaderCell.
            return items.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                return position % columns() == 0 ? AdapterView.ITEM_VIEW_TYPE_IGNORE : items.getViewTypeCount() + 1;
            }
            return items.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return items.getView(position - headerCells(), convertView, parent);
            }
            // position / columns picks the header's row and position % columns picks the cell:
            // with 3 columns, position 3 is header 1's own cell and positions 4 and 5 are its
            // fillers.
            View header = headers.get(position / columns());
            if (position % columns() == 0) {
                HeaderCell cell = new HeaderCell(parent.getContext());
                // A view can have only one parent, so the header is removed from the cell it was
                // last added to before it joins the new one.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                cell.addView(header);
                return cell;
            }
            // The other cells of a header row keep the row's height and show nothing.
            View filler = convertView != null ? convertView : new View(parent.getContext());
            filler.setVisibility(View.INVISIBLE);
            // The filler copies the header's current height, which is 0 until the header has been
            // laid out.
            filler.setMinimumHeight(header.getHeight());
            return filler;
        }
    }
}
