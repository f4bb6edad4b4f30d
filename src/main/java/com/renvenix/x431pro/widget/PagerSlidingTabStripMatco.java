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

    /** Marks the tab at the index and shows its page. */
    public void selectTab(int index) {
        currentPosition = index;
        updateTabStyles();
        if (pager != null && pager.getAdapter() != null && index < pager.getAdapter().getCount()) {
            pager.setCurrentItem(index);
        }
    }
}
