package com.renvenix.x431pro.activity.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the ScanResultView interface to display scanned barcode/QR code information.
 */
public class ScanResultView extends View {


    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public final List<ScanResultItem> scanResults = new ArrayList<>();
    /**
     * Guards scanResults and the preview size, which addResult and setPreviewSize may change while
     * onDraw reads them.
     */
    public final Object lock = new Object();
    public float previewHeight;
    public float previewWidth;


    public ScanResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Add a barcode/QR code information object for display.
     */
    public void addResult(ScanResultItem item) {
        synchronized (lock) {
            // No redraw is requested here; the item appears on the next draw.
            scanResults.add(item);
        }
    }

    /**
     * Clear previously displayed barcode/QR code information.
     */
    public void clearResults() {
        synchronized (lock) {
            scanResults.clear();
        }
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }

    public void setPreviewSize(int width, int height) {
        synchronized (lock) {
            previewWidth = width;
            previewHeight = height;
        }
        postInvalidate();
    }

    /**
     * Use this method for actual screen rendering.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            // The scale is recomputed only once a nonzero preview size is set. Until then it stays
            // 1.0. With a canvas 1080 wide and a preview width of 540, scaleX is 2.0.
            if (previewWidth != 0 && previewHeight != 0) {
                scaleX = canvas.getWidth() / previewWidth;
                scaleY = canvas.getHeight() / previewHeight;
            }
            for (ScanResultItem result : scanResults) {
                result.draw(canvas);
            }
        }
    }

    /**
     * Barcode and QR code information.
     */
    public static class ScanResultItem {
        public final HmsScan scan;
        public final Paint borderPaint;
        public final Paint textPaint;
        /**
         * Read at draw time for the view's current scale factors.
         */
        public ScanResultView view;

        /**
         * Create a ScanResultItem object.
         *
         * @param view   ScanResultView This parameter cannot be null.
         * @param result HmsScan object in the ML Kit SDK.
         */
        public ScanResultItem(ScanResultView view, HmsScan result) {
            this(view, result, Color.WHITE);
        }
        public ScanResultItem(ScanResultView view, HmsScan result, int color) {
            this.view = view;
            scan = result;
            this.borderPaint = new Paint();
            this.borderPaint.setColor(color);
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setStrokeWidth(4);
            this.textPaint = new Paint();
            this.textPaint.setColor(Color.WHITE);
            this.textPaint.setTextSize(35);
        }

        /**
         * Call the draw method to display the barcode information.
         *
         * @param canvas Canvas object. This parameter cannot be left null.
         */
        public void draw(Canvas canvas) {
            if (null == scan) {
                return;
            }
            // Rotates the box onto the canvas. The source top and bottom become x, mirrored from
            // the canvas's right edge, and the source left and right become y. With canvas width
            // 1080, scaleX 2 and top 100, left = 1080 - 200 = 880.
            RectF rectF = new RectF(scan.getBorderRect());
            RectF trueRectF = new RectF();
            trueRectF.left = canvas.getWidth() - scaleXValue(rectF.top);
            trueRectF.top =  scaleYValue(rectF.left);
            trueRectF.right = canvas.getWidth() - scaleXValue(rectF.bottom);
            trueRectF.bottom = scaleYValue(rectF.right);

            canvas.drawRect(trueRectF, this.borderPaint);
            // The text is anchored at the mapped right/bottom corner.
            canvas.drawText(scan.getOriginalValue(), trueRectF.right, trueRectF.bottom, this.textPaint);
        }

        public float scaleXValue(float bottom) {
            return bottom * view.scaleX;
        }

        public float scaleYValue(float bottom) {
            return bottom * view.scaleY;
        }
    }
}
