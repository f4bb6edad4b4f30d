package com.alibaba.android.vlayout;

/**
 * Stand-in for vlayout's LayoutHelper (vlayout is not served): how one sub-adapter of a
 * {@link DelegateAdapter} lays out its items. {@link VirtualLayoutManager} asks it how many of the
 * manager's columns an item takes.
 */
public abstract class LayoutHelper {
    protected int mMarginTop;
    protected int mMarginBottom;

    /** Columns (out of {@code totalSpans}) the item at {@code position} of its sub-adapter takes. */
    public abstract int getSpanSize(int position, int totalSpans);

    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

    public void setMarginBottom(int marginBottom) {
        mMarginBottom = marginBottom;
    }
}
