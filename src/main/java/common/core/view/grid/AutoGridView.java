/*
 * Evens out cell heights row by row after the normal grid layout: each row of getNumColumns
 * children is laid out again to its tallest measured cell.
 */
package common.core.view.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Grid whose cells in a row all take the height of the row's tallest cell.
 */
public class AutoGridView extends GridView {
    public AutoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int columns = getNumColumns();
        if (columns <= 0) {
            return;
        }
        // Children are taken in groups of columns; e.g. 7 children in 3 columns give rows 0-2, 3-5
        // and 6, the last row holding one cell.
        for (int start = 0; start < getChildCount(); start += columns) {
            int end = Math.min(start + columns, getChildCount());
            int height = 0;
            for (int i = start; i < end; i++) {
                height = Math.max(height, getChildAt(i).getMeasuredHeight());
            }
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                // Only cells whose height differs are laid out again, keeping their left, right
                // and top.
                if (child.getHeight() != height) {
                    child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getTop() + height);
                }
            }
        }
    }
}
