/*
 * An AutoGridView that measures itself tall enough for all its content, so it does not scroll
 * inside a scrolling parent. It also forwards size changes to an optional listener.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import common.core.view.grid.AutoGridView;

public class NoScrollAutoGridView extends AutoGridView {
    public NoScrollAutoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can carry (the top two bits hold the mode) lifts
        // the parent's height limit, letting the grid size itself to its content.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public OnSizeChangedListener sizeChangedListener;

    public OnSizeChangedListener getOnSizeChangedListener() {
        return sizeChangedListener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.sizeChangedListener = onSizeChangedListener;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The listener sees the new and old sizes before the superclass handles the change.
        if (sizeChangedListener != null) {
            sizeChangedListener.onChanged(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public interface OnSizeChangedListener {
        void onChanged(int w, int h, int oldw, int oldh);
    }
}
