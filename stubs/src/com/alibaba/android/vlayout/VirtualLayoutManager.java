package com.alibaba.android.vlayout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Stand-in for vlayout's VirtualLayoutManager (vlayout is not served). It hands the layout work on
 * to RecyclerView's GridLayoutManager: a vertical grid of {@link #TOTAL_SPANS} columns, where each item
 * takes the columns that the {@link LayoutHelper} of its sub-adapter (set by {@link DelegateAdapter})
 * gives it, so linear sections take a full row and grid sections share one.
 */
public class VirtualLayoutManager extends GridLayoutManager {
    /** 60 divides evenly into 1, 2, 3, 4, 5 and 6 columns. */
    public static final int TOTAL_SPANS = 60;

    public VirtualLayoutManager(Context context) {
        super(context, TOTAL_SPANS);
    }
}
