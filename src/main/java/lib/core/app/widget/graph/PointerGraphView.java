package lib.core.app.widget.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A gauge for one data stream value: a dial over the item's scale (min..max) with its goal range
 * marked green, a needle at the current value, and the title, value and unit under it. Its size
 * follows the number of gauges on the page (setCount).
 */
public class PointerGraphView extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected String title = "";
    protected String unit = "";
    protected double goalMin;
    protected double goalMax;
    protected double min;
    protected double max = 100;
    protected double value;
    protected int mode;
    protected int size = 240;
    protected boolean showGoal;

    public PointerGraphView(Context context) {
        super(context);
    }

    /** The drawing mode the page picked (1: on the countdown page). */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** count gauges share the page: fewer gauges are drawn larger; showGoal marks the goal range. */
    public void setCount(int count, boolean showGoal) {
        this.showGoal = showGoal;
        float density = getResources().getDisplayMetrics().density;
        size = (int) ((count <= 2 ? 240 : count <= 4 ? 180 : 140) * density);
    }

    public void setRange(double goalMin, double goalMax, double min, double max) {
        this.goalMin = goalMin;
        this.goalMax = goalMax;
        this.min = min;
        this.max = max > min ? max : min + 1;
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
    }

    public void setCurrentValue(double value) {
        this.value = value;
        invalidate();
    }

    /** Where the value lies on the scale, 0..1. */
    protected float fraction(double v) {
        return (float) Math.max(0, Math.min(1, (v - min) / (max - min)));
    }

    protected String valueText() {
        return (value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value)) + " " + unit;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float r = Math.min(w, getHeight()) * 0.38f;
        float cx = w / 2;
        float cy = r + getHeight() * 0.08f;
        RectF dial = new RectF(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r * 0.12f);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(dial, 150, 240, false, paint);
        if (showGoal) {
            paint.setColor(Color.rgb(0x22, 0xAC, 0x38));
            canvas.drawArc(dial, 150 + 240 * fraction(goalMin), 240 * (fraction(goalMax) - fraction(goalMin)), false, paint);
        }
        double angle = Math.toRadians(150 + 240 * fraction(value));
        paint.setStrokeWidth(r * 0.05f);
        paint.setColor(value < goalMin || value > goalMax ? Color.RED : Color.DKGRAY);
        canvas.drawLine(cx, cy, cx + (float) (Math.cos(angle) * r * 0.9), cy + (float) (Math.sin(angle) * r * 0.9), paint);
        drawTexts(canvas, cx, cy + r * 1.1f, r);
    }

    protected void drawTexts(Canvas canvas, float cx, float top, float r) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(12, r * 0.22f));
        canvas.drawText(valueText(), cx, top, paint);
        canvas.drawText(title, cx, top + paint.getTextSize() * 1.3f, paint);
    }
}
