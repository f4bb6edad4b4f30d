package com.renvenix.x431pro.widget.panelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A column header that sorts: a tap turns its arrow between ascending and descending.
 */
public class SortIconView extends TextView {
    private boolean descending;
    private CharSequence label = "";

    public SortIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = getText();
        showOrder();
    }

    public boolean isDescending() {
        return descending;
    }

    public void toggleOrder() {
        descending = !descending;
        showOrder();
    }

    private void showOrder() {
        setText(label + (descending ? " \u25BC" : " \u25B2"));
    }
}
