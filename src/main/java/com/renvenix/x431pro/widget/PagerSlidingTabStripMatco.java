package com.renvenix.x431pro.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip in the Matco style: the same strip, whose tabs are chosen directly as well.
 */
public class PagerSlidingTabStripMatco extends PagerSlidingTabStrip {

    public PagerSlidingTabStripMatco(Context context) {
        super(context);
    }

    public PagerSlidingTabStripMatco(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The tabs' text size (px) and the padding (px) left and right of each tab's text. */
    public void setTabSizeAndPadding(int textSize, int padding) {
        tabPaddingLeftRight = padding;
        setTextSize(textSize);
        updateTabStyles();
    }

    /** Marks the tab at the index and shows its page. */
    public void selectTab(int index) {
        currentPosition = index;
        updateTabStyles();
        if (pager != null && pager.getAdapter() != null && index < pager.getAdapter().getCount()) {
            pager.setCurrentItem(index);
        }
    }

    /** Underlined selected tab (the default). */
    public static final int STYLE_UNDERLINE = 0;
    /** The selected tab filled with the indicator colour (the iWall themes). */
    public static final int STYLE_FILLED = 1;
    /** Underlined, with a thin indicator (the dark theme). */
    public static final int STYLE_DARK = 2;

    private int style = STYLE_UNDERLINE;

    /** One of the STYLE_ values. */
    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    public int getStyle() {
        return style;
    }

    /** The colour of the indicator under (or, filled, behind) the selected tab. */
    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    /** The title colour of the selected tab. */
    public void setTextColor(int color) {
        selectedTextColor = color;
        updateTabStyles();
    }

    /** The title colour of the other tabs. */
    public void setTextNotSelectColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    /** The title size and the left and right padding of the tabs, in pixels. */
    public void setTabTextSizeAndPadding(int textSize, int padding) {
        this.textSize = textSize;
        tabPaddingLeftRight = padding;
        updateTabStyles();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        if (style != STYLE_FILLED) {
            super.onDraw(canvas);
            return;
        }
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        android.view.View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (currentPositionOffset > 0 && currentPosition < tabsContainer.getChildCount() - 1) {
            android.view.View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1 - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1 - currentPositionOffset) * right;
        }
        indicatorPaint.setColor(indicatorColor);
        canvas.drawRect(left, 0, right, getHeight(), indicatorPaint);
    }
}
