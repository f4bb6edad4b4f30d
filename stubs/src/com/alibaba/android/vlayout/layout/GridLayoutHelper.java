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
    private boolean mAutoExpand = true;
    private SpanSizeLookup mSpanSizeLookup;

    /** How many columns the item at a position of the sub-adapter takes. */
    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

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

    public void setVGap(int vGap) {
        mVGap = vGap;
    }

    /** Whether the items of a row short of full width are widened to fill it. */
    public void setAutoExpand(boolean autoExpand) {
        mAutoExpand = autoExpand;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    @Override
    public int getSpanSize(int position, int totalSpans) {
        if (mSpanSizeLookup != null) {
            int columns = Math.max(1, Math.min(mSpanCount, mSpanSizeLookup.getSpanSize(position)));
            return Math.max(1, totalSpans * columns / mSpanCount);
        }
        int column = position % mSpanCount;
        if (mWeights != null && column < mWeights.length) {
            int span = Math.round(mWeights[column] * totalSpans / 100f);
            return Math.max(1, Math.min(totalSpans, span));
        }
        return Math.max(1, totalSpans / mSpanCount);
    }
}
