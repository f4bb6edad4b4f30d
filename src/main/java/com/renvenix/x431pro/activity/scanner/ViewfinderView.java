package com.renvenix.x431pro.activity.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renvenix.x431.MAX3.R;

import base.app.diag.ui.scanner.camera.FcaCloudClient;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
public final class ViewfinderView extends View {

    /**
     * Alpha rises to 255 and falls back, one step per frame. At 80 ms per frame, one pulse takes 8
     * * 80 = 640 ms.
     */
    public static final int[] alphaTable = new int[] { 0, 64, 128, 192, 255, 192, 128, 64 };

    public final Paint paint;
    public Bitmap resultBitmap;
    public final int maskColor;
    public final int resultColor;
    public final int laserColor;
    public final int resultPointColor;
    public int laserAlphaIndex;
    public FcaCloudClient cameraManager;
    public List<ResultPoint> possibleResultPoints;
    public List<ResultPoint> lastPossibleResultPoints;
    public int spacing=0;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        resultPointColor = resources.getColor(R.color.possible_result_points);
        laserAlphaIndex = 0;
        possibleResultPoints = new ArrayList<>(5);
        lastPossibleResultPoints = null;
    }

    public void setCameraManager(FcaCloudClient cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
    	// Nothing is drawn until setCameraManager has been called.
    	if(null == cameraManager){
    		return; 
    	}
    	
        Rect frame = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getPreviewFrame();
        if (frame == null || previewFrame == null) {
            return;
        }
        
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The horizontal mask and laser bounds are shifted 100 px left unless useFrameEdges is
        // true.
        int left = frame.left-100;
        int right = frame.right-100;
        if (cameraManager.useFrameEdges()) {
            left = frame.left;
            right = frame.right;
        }
        // spacing shrinks the unmasked area vertically on each side. The result bitmap and the
        // point y positions still use the full frame.
        final int  top=frame.top+spacing;
        final int  bottom=frame.bottom-spacing;
        // Draw the exterior (i.e. outside the framing rect) darkened
      

        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four bands mask everything above, left of, right of and below the window. The +1 keeps
        // the right and bottom edge lines uncovered.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, bottom + 1, paint);
        canvas.drawRect(right + 1, top, width, bottom + 1, paint);
        canvas.drawRect(0, bottom + 1, width, height, paint);
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {

           	// Draw a red beam down the middle of the framing rect
            paint.setColor(laserColor);
            paint.setAlpha(alphaTable[laserAlphaIndex]);
            // Wraps modulo 8, so the index stays inside alphaTable.
            laserAlphaIndex = (laserAlphaIndex+1) % alphaTable.length;
            int middle = frame.height() / 2 + frame.top;
            canvas.drawRect(left + 2, middle - 1, right - 1, middle + 2, paint);
            // Maps preview coordinates onto the frame. A 600 px frame over a 1200 px preview gives
            // 0.5.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            List<ResultPoint> currentPossible = possibleResultPoints;
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            // Points added since the last frame are drawn large (radius 6, alpha 160), then become
            // the "last" set and are drawn small (radius 3, alpha 80) on the next frame. A fresh
            // list is installed, so new points go to it while this one is drawn.
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new ArrayList<>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(160);
                paint.setColor(resultPointColor);
                // Locks the same list object that addPossibleResultPoint locks.
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                        canvas.drawCircle(left + (int) (point.getX() * scaleX),
                        		frame.top + (int) (point.getY() * scaleY), 6.0f, paint);
                    }
                }
            }
            if (currentLast != null) {
                paint.setAlpha(80);
                paint.setColor(resultPointColor);
                synchronized (currentLast) {
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(left + (int) (point.getX() * scaleX),
                        		frame.top + (int) (point.getY() * scaleY), 3.0f, paint);
                    }
                }
            }

            // Request another update at the animation interval, but only repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(80, left - 6, top - 6, right + 6, bottom + 6);
        }
    }
    
    public int getSpacing() {
		return spacing;
	}


	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}


    public void addPossibleResultPoint(ResultPoint point) {
        // A local reference is taken because onDraw may replace the field. The add goes to the
        // list that was locked.
        List<ResultPoint> points = possibleResultPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            // Above 20 points, the oldest are dropped so that 10 remain. At 21 points, the first
            // 11 are cleared.
            if (size > 20) {
                points.subList(0, size - 10).clear();
            }
        }
    }

    /**
     * Recycle bitmap objects
     */
    public void recycleResultBitmap() {
        Bitmap tempBitMap = resultBitmap;
        // Clear the field before recycling the old bitmap
        resultBitmap = null;
        if (tempBitMap != null) {
            tempBitMap.recycle();
        }
        invalidate();
    }

}
