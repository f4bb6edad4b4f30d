package com.renvenix.x431pro.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip over the function pages of the home screen and the device-software page: the
 * same strip, without padding around its dividers.
 */
public class PagerSlidingTabStripOther extends PagerSlidingTabStrip {

    public PagerSlidingTabStripOther(Context context) {
        super(context);
        setIsdividerPaddingShow(false);
    }

    public PagerSlidingTabStripOther(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsdividerPaddingShow(false);
    }
}
