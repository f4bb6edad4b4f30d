/*
 * Draws a grey rounded track, then a coloured rounded bar over it whose length is the progress's
 * share of the min to max span, then optional number labels below; every setter stores its value
 * and invalidates, and onMeasure sizes the height from the bar radius and the label size.
 */
package com.renvenix.x431pro.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar with rounded ends and optional graduation labels under it (labelCount
 * labels spread from min to max). The smart-diagnosis pages show the search and download progress
 * with it.
 */
public class ProgressbarGraduation extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progressMin = 0f;
    private float progressMax = 100f;
    private float progress;
    private int labelCount;
    private float radius = 8f;

    public ProgressbarGraduation(Context context) {
        this(context, null);
    }

    public ProgressbarGraduation(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        barPaint.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(26f);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressMin(float min) {
        progressMin = min;
        invalidate();
    }

    public void setProgressMax(float max) {
        progressMax = max;
        invalidate();
    }

    /** The progress, kept between min and max. */
    public void setProgress(float value) {
        // Clamped against the current bounds; if min exceeds max, the result is always min.
        progress = Math.max(progressMin, Math.min(progressMax, value));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(0, count);
        invalidate();
    }

    public void setLabelTextSize(float size) {
        labelPaint.setTextSize(size);
        invalidate();
    }

    public void setLabelTextColor(int color) {
        labelPaint.setColor(color);
        invalidate();
    }

    /** The colour of the filled part. */
    public void setColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    /** The radius of the bar's ends. */
    public void setmRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar height is twice the radius, plus one and a half label heights when labels show:
        // radius 8 and text 26 give 16 + 39 = 55 px; at least 1 px is requested.
        int height = (int) (radius * 2 + (labelCount > 0 ? labelPaint.getTextSize() * 1.5f : 0));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, 1), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        rect.set(0, 0, width, radius * 2);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float span = progressMax - progressMin;
        // A zero or negative span gives an empty bar instead of dividing by zero; progress 30 in 0
        // to 120 gives a quarter of the width.
        float share = span <= 0 ? 0 : (progress - progressMin) / span;
        rect.set(0, 0, width * share, radius * 2);
        canvas.drawRoundRect(rect, radius, radius, barPaint);
        for (int i = 0; i < labelCount; i++) {
            // Labels sit at evenly spaced fractions of the width, and a single label sits at 0:
            // five labels over 0 to 100 read 0, 25, 50, 75 and 100.
            float at = labelCount == 1 ? 0 : (float) i / (labelCount - 1);
            String label = String.valueOf(Math.round(progressMin + span * at));
            // The x position is held at least one text size from each edge so the centred end
            // labels are not cut; the baseline is one text size below the bar.
            canvas.drawText(label, Math.max(labelPaint.getTextSize(), Math.min(width - labelPaint.getTextSize(), width * at)),
                    radius * 2 + labelPaint.getTextSize(), labelPaint);
        }
    }
}
