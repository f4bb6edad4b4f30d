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

    private int pressedTabBackground;
    private int dividerColor;
    private int dividerPadding;
    private int shownIndicatorHeight = -1;
    private final android.graphics.Paint dividerPaint = new android.graphics.Paint();

    /** The background (a resource) of the selected tab; 0 gives it the others' background. */
    public void setTabPressBackgroundResId(int resId) {
        pressedTabBackground = resId;
        updateTabStyles();
    }

    /** The colour of the thin lines drawn between the tabs (0, the default: none). */
    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    /** How far (px) the lines between the tabs stay off the strip's top and bottom. */
    public void setDividerPadding(int padding) {
        dividerPadding = padding;
        invalidate();
    }

    /** Shows or hides the line under the selected tab. */
    public void setUnlineShow(boolean show) {
        if (!show && indicatorHeight > 0) {
            shownIndicatorHeight = indicatorHeight;
            indicatorHeight = 0;
        } else if (show && indicatorHeight == 0 && shownIndicatorHeight > 0) {
            indicatorHeight = shownIndicatorHeight;
        }
        invalidate();
    }

    @Override
    public void updateTabStyles() {
        super.updateTabStyles();
        if (pressedTabBackground != 0 && currentPosition < tabsContainer.getChildCount()) {
            tabsContainer.getChildAt(currentPosition).setBackgroundResource(pressedTabBackground);
        }
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        if (dividerColor != 0) {
            dividerPaint.setColor(dividerColor);
            for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
                android.view.View tab = tabsContainer.getChildAt(i);
                canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + 1, getHeight() - dividerPadding, dividerPaint);
            }
        }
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
