/*
 * Lays out children left to right and wraps them into a new row when the running row width reaches
 * the layout's width. onMeasure measures each visible child at its own size, computes its box and
 * stores it in childBounds keyed by the view. onLayout then places each child from that table, so
 * measure must run before layout.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class AutoNextLineLinearlayout extends LinearLayout {
    /**
     * Box per child view, written in onMeasure and read in onLayout; entries are overwritten,
     * never removed.
     */
    public Hashtable childBounds = new Hashtable();
    public int curLeft, curRight, lineTop, totalHeight;

    public AutoNextLineLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int myWidth = MeasureSpec.getSize(widthMeasureSpec);
        int curLineWidth = 0;
        int lineCount = 0;
        int lastLineTop = 0;
        int lineMaxH = 0;
        int maxBottom = 0;
        int childCount = getChildCount();
        curLeft = 0;
        curRight = 0;
        lineTop = 5;
        totalHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() != View.VISIBLE) continue;

            // A spec of 0 is UNSPECIFIED with size 0, so each child takes the size it wants, even
            // if that is wider than this layout.
            v.measure(0, 0);

            int childW = v.getMeasuredWidth();
            int childH = v.getMeasuredHeight();

            curLineWidth += childW + 10;
            ChildBounds childBound = new ChildBounds();
            // lineCount holds the index of the row's first child, so i - lineCount counts the
            // children ahead of this one in the row.
            curLeft = computeLeft(i - lineCount, i);
            curRight = curLeft + v.getMeasuredWidth();

            // 超出宽度时换行
            if (curLineWidth >= myWidth) {
                // The overflowing child opens the new row at x 0, not at the left padding.
                // Example: a width of 300 and children 100 wide give running widths 110, 220, then
                // 330, so the third child wraps.
                curLineWidth = childW + 10;
                curLeft = 0;
                curRight = 0 + v.getMeasuredWidth();
                lineCount = i;
                // The new row starts below the previous row top by the tallest child in that row
                // plus 5.
                lineTop = lastLineTop + lineMaxH + 5;
                lineMaxH = 0;
            }
            totalHeight = lineTop + v.getMeasuredHeight();
            lineMaxH = Math.max(lineMaxH, childH);
            maxBottom = Math.max(maxBottom, totalHeight);
            lastLineTop = lineTop;
            childBound.left = curLeft;
            // onLayout subtracts 5 from this top, so a child is placed at lineTop - 2; the first
            // row, with lineTop 5, starts at y 3.
            childBound.top = lastLineTop + 3;
            childBound.right = curRight;
            childBound.bottom = totalHeight;
            childBounds.put(v, childBound);

        }
        // Height is the lowest bottom of any visible child (0 when none is visible) plus bottom
        // padding.
        setMeasuredDimension(myWidth, maxBottom + getPaddingBottom());
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            // A child skipped as not visible in the last measure keeps any box an earlier pass
            // stored for it, and is only logged when it has none.
            ChildBounds childBound = (ChildBounds) childBounds.get(v);
            if (null != childBound)
                v.layout(childBound.left, childBound.top - 5, childBound.right,
                        childBound.bottom);
            else {
                Log.i("MyLayout", "error");
            }
        }
    }

    public class ChildBounds {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /**
     * Returns left padding plus, for each visible one of the num children before index count, its
     * width plus 8; recursion depth equals num.
     */
    public int computeLeft(int num, int count) {
        int rect = 0;
        if (num > 0) {
            // Example: num 2 and count 5 add the widths of children 4 and 3, each plus 8, to the
            // left padding.
            View prev = getChildAt(count - 1);
            rect = (prev.getVisibility() == View.VISIBLE ? prev.getMeasuredWidth() + 8 : 0)
                    + computeLeft(num - 1, count - 1);
        } else {
            rect = getPaddingLeft();
        }
        return rect;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(0, 0);
    }
}
