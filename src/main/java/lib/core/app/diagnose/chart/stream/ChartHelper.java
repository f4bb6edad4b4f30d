/*
 * Draws data stream values as line charts in a custom View that fills the given parent layout. The
 * setters replace the shared lines list and request a redraw, and the inner view's onDraw reads
 * that list. All lines share one vertical scale, from the lowest to the highest value across every
 * line. They also share one horizontal step, set by the longest line.
 */
package lib.core.app.diagnose.chart.stream;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import lib.base.diag.net.datastream.model.DataStreamItem;

/**
 * The waveform of data stream values in a layout of the page: one line per item, each the
 * history of the item's values (oldest left), scaled to the values shown.
 */
public class ChartHelper {
    /**
     * Colours are picked by line index modulo five, so a sixth line is blue again.
     */
    private static final int[] COLORS = {Color.BLUE, Color.RED, Color.rgb(0x22, 0xAC, 0x38), Color.MAGENTA, Color.rgb(0xEF, 0x6C, 0x00)};
    private final ChartView view;
    private final List<List<Double>> lines = new ArrayList<>();
    private Object listener;
    private boolean showPoints;

    public ChartHelper(Activity activity, ViewGroup parent) {
        view = new ChartView(activity);
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Who hears taps on the chart (null: none). */
    public void setListener(Object listener) {
        this.listener = listener;
    }

    /** The chart draws count lines; showPoints marks each value on them. */
    public void initLines(int count, boolean showPoints) {
        // Only creates count empty lines. setGroupData later replaces them with one line per
        // group, whatever count was.
        this.showPoints = showPoints;
        lines.clear();
        for (int i = 0; i < count; i++) {
            lines.add(new ArrayList<Double>());
        }
    }

    /**
     * Keeps the number of lines and only empties them. Nothing is redrawn until refresh.
     */
    public void clear() {
        for (List<Double> line : lines) {
            line.clear();
        }
    }

    public void refresh() {
        // postInvalidate schedules onDraw on the UI thread and may be called from any thread.
        view.postInvalidate();
    }

    /** One item's values, the last size of them, as the chart's only line. */
    public void setData(List<DataStreamItem> values, int size) {
        List<List<DataStreamItem>> groups = new ArrayList<>();
        groups.add(values);
        setGroupData(groups, size);
    }

    /** Each group the values of one item, its last size of them, as the chart's lines. */
    public void setGroupData(List<? extends List<DataStreamItem>> groups, int size) {
        lines.clear();
        for (List<DataStreamItem> group : groups) {
            List<Double> line = new ArrayList<>();
            // Takes the last size values. For example, 10 values with size 4 give indexes 6 to 9,
            // while size 0 or less gives none.
            for (int i = Math.max(0, group.size() - size); i < group.size(); i++) {
                line.add(group.get(i).getValue());
            }
            lines.add(line);
        }
        refresh();
    }

    private class ChartView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ChartView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Starting at the extremes lets the first value set both bounds. If no line holds a
            // value, low stays above high and only the frame is drawn.
            double low = Double.MAX_VALUE;
            double high = -Double.MAX_VALUE;
            // At least 2, so stepX below never divides by zero, even for a single value.
            int points = 2;
            for (List<Double> line : lines) {
                for (double v : line) {
                    low = Math.min(low, v);
                    high = Math.max(high, v);
                }
                points = Math.max(points, line.size());
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
            if (low > high) {
                return;
            }
            // Flat data uses span 1, which puts every point at the bottom (height minus 4).
            double span = high > low ? high - low : 1;
            // For example, width 402 and 5 points give stepX 100, placing x at 1, 101, 201, 301
            // and 401.
            float stepX = (getWidth() - 2f) / (points - 1);
            for (int l = 0; l < lines.size(); l++) {
                List<Double> line = lines.get(l);
                Path path = new Path();
                paint.setColor(COLORS[l % COLORS.length]);
                paint.setStrokeWidth(2);
                for (int i = 0; i < line.size(); i++) {
                    float x = 1 + i * stepX;
                    // Maps low to height-4 and high to 4. For example, height 108, low 0, high 50
                    // and value 25 give y = 104 - 0.5 * 100 = 54.
                    float y = (float) (getHeight() - 4 - (line.get(i) - low) / span * (getHeight() - 8));
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                    // The paint is still in stroke style, so points are hollow circles in the
                    // line's colour.
                    if (showPoints) {
                        canvas.drawCircle(x, y, 3, paint);
                    }
                }
                canvas.drawPath(path, paint);
            }
        }
    }
}
