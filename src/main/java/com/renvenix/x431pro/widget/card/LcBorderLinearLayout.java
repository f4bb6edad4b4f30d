/*
 * Draws a light grey stroked rectangle over a LinearLayout after its children are drawn, inset so
 * the line lies wholly inside the bounds; setStrokeWidth changes the width and redraws.
 */
package com.renvenix.x431pro.widget.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout framed by a border line (a card); a stroke width of 0 leaves the frame out. */
public class LcBorderLinearLayout extends LinearLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int strokeWidth;

    public LcBorderLinearLayout(Context context) {
        this(context, null);
    }

    public LcBorderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // One dp rounded down, never under 1 px: density 2.0 gives 2, and density 0.75 gives 0,
        // which is lifted to 1.
        strokeWidth = Math.max(1, (int) getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (strokeWidth > 0) {
            paint.setStrokeWidth(strokeWidth);
            // A stroke is centred on its path, so insetting by half keeps it inside: width 4 draws
            // from 2 to the width minus 2.
            float half = strokeWidth / 2f;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
        }
    }
}
