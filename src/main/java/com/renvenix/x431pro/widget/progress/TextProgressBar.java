/*
 * Lets the platform draw a horizontal progress bar, then writes the progress as a whole percentage
 * centred over it in black.
 */
package com.renvenix.x431pro.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal progress bar that writes its percentage over the bar. */
public class TextProgressBar extends ProgressBar {
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The label's text size, in sp. */
    public void setLabelTextSize(float sp) {
        labelPaint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division rounds down: 37 of 80 gives 46%; a max of 0 is treated as 1 so nothing
        // divides by zero.
        String label = getProgress() * 100 / Math.max(1, getMax()) + "%";
        // The ascent is negative, so this baseline centres the text's height vertically.
        canvas.drawText(label, getWidth() / 2f, (getHeight() - labelPaint.ascent() - labelPaint.descent()) / 2f, labelPaint);
    }
}
