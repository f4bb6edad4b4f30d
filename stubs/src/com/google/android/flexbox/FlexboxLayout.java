package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for Google's FlexboxLayout (not served by the registries here): the children are
 * laid out in a row by LinearLayout, without wrapping.
 */
public class FlexboxLayout extends LinearLayout {

    public FlexboxLayout(Context context) {
        super(context);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Flexbox's directions: 0 row, 1 row reverse, 2 column, 3 column reverse (reversed rows run right to left). */
    public void setFlexDirection(int direction) {
        setOrientation(direction >= 2 ? VERTICAL : HORIZONTAL);
        setLayoutDirection(direction == 1 ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }
}
