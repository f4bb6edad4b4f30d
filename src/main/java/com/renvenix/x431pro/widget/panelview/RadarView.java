/*
 * Draws three concentric rings every frame and, while running, a line from the centre whose angle
 * follows the time since start(); each such draw asks for the next animation frame, so the sweep
 * keeps turning by itself until stop() clears the flag.
 */
package com.renvenix.x431pro.widget.panelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sweeping radar the heavy-duty smart diagnosis shows while it searches the vehicle: rings
 * and a sweep line that turns once every two seconds after start(), until stop().
 */
public class RadarView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
        ringPaint.setStrokeWidth(2f);
        sweepPaint.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
        sweepPaint.setStrokeWidth(4f);
    }

    public void start() {
        running = true;
        // Resetting the start time makes each start begin with the line pointing right.
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The largest circle that fits, less 4 px so the outer ring's stroke is not cut: a 200 by
        // 300 view gives 96.
        float radius = Math.min(cx, cy) - 4f;
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        if (running) {
            // Elapsed time modulo one turn, as a fraction of 2π: 500 ms gives π/2, and with y
            // growing downward the line then points straight down, so it turns clockwise.
            double angle = ((System.currentTimeMillis() - startTime) % 2000L) / 2000.0 * 2 * Math.PI;
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), sweepPaint);
            postInvalidateOnAnimation();
        }
    }
}
