package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/**
 * Stand-in for vlayout's GridLayoutHelper (vlayout is not served): items in rows of
 * {@code spanCount} columns; the column widths follow the weights (percentages) when set.
 */
public class GridLayoutHelper extends LayoutHelper {
    private final int mSpanCount;
    private float[] mWeights;
    private int mHGap;
    private int mVGap;

    public GridLayoutHelper(int spanCount) {
        mSpanCount = spanCount < 1 ? 1 : spanCount;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setWeights(float[] weights) {
        mWeights = weights;
    }

    public void setHGap(int hGap) {
        mHGap = hGap;
    }

    public int getHGap() {
        return mHGap;
    }

    public void setVGap(int vGap) {
        mVGap = vGap;
    }

    public int getVGap() {
        return mVGap;
    }

    @Override
    public int getSpanSize(int position, int totalSpans) {
        int column = position % mSpanCount;
        if (mWeights != null && column < mWeights.length) {
            int span = Math.round(mWeights[column] * totalSpans / 100f);
            return Math.max(1, Math.min(totalSpans, span));
        }
        return Math.max(1, totalSpans / mSpanCount);
    }
}
