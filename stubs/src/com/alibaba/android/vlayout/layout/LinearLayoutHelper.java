package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/**
 * Stand-in for vlayout's LinearLayoutHelper (vlayout is not served): one item per row, full width.
 */
public class LinearLayoutHelper extends LayoutHelper {

    @Override
    public int getSpanSize(int position, int totalSpans) {
        return totalSpans;
    }
}
