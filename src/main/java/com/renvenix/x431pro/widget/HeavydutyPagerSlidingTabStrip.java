package com.renvenix.x431pro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/** The tab strip over the heavy-duty menus: the picker's strip with a line under all its tabs. */
public class HeavydutyPagerSlidingTabStrip extends PagerSlidingTabStrip {
    private int underlineHeight;
    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HeavydutyPagerSlidingTabStrip(Context context) {
        super(context);
        underlinePaint.setColor(Color.LTGRAY);
    }

    public HeavydutyPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        underlinePaint.setColor(Color.LTGRAY);
    }

    public void setUnderlineHeight(int height) {
        underlineHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (underlineHeight > 0) {
            canvas.drawRect(0, getHeight() - underlineHeight, Math.max(getWidth(), tabsContainer.getWidth()), getHeight(), underlinePaint);
        }
        super.onDraw(canvas);
    }

    /** Marks the tab of the position as the shown one. */
    public void setSelectedPosition(int position) {
        currentPosition = position;
        updateTabStyles();
    }
}
