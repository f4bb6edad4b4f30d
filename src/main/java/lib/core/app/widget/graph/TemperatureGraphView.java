package lib.core.app.widget.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A thermometer for one temperature value: a column filled up to the value over the item's scale,
 * its goal range marked green beside it, and the title, value and unit under it.
 */
public class TemperatureGraphView extends PointerGraphView {

    public TemperatureGraphView(Context context) {
        super(context);
    }

    /** count thermometers share the page: fewer are drawn larger; the goal range is always marked. */
    public void setCount(int count) {
        setCount(count, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight() * 0.7f;
        float cx = w / 2;
        float column = Math.max(8, w * 0.08f);
        float top = getHeight() * 0.05f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(cx - column / 2, top, cx + column / 2, top + h, paint);
        paint.setColor(Color.rgb(0x22, 0xAC, 0x38));
        canvas.drawRect(cx + column, top + h * (1 - fraction(goalMax)), cx + column * 1.4f, top + h * (1 - fraction(goalMin)), paint);
        paint.setColor(value < goalMin || value > goalMax ? Color.RED : Color.rgb(0xEF, 0x6C, 0x00));
        canvas.drawRect(cx - column / 2, top + h * (1 - fraction(value)), cx + column / 2, top + h, paint);
        drawTexts(canvas, cx, top + h + getHeight() * 0.1f, Math.min(w, getHeight()) * 0.38f);
    }
}
