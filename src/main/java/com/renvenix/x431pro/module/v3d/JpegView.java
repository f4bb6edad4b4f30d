/*
 * Decodes JPEG bytes into a bitmap and shows it in this image view. setJpegRegion decodes only the
 * requested rectangle, clipped to the image. It falls back to the whole frame when the rectangle
 * lies outside the image or the region cannot be decoded.
 */
package com.renvenix.x431pro.module.v3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Shows the JPEG frames the V3D camera unit streams: a whole frame, or the part of it inside a
 * rectangle.
 */
public class JpegView extends ImageView {

    public JpegView(Context context) {
        super(context);
    }

    public JpegView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JpegView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setJpeg(byte[] jpeg) {
        if (jpeg == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Bytes that do not decode give null, and the picture already shown is kept.
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    public void setJpegRegion(byte[] jpeg, Rect region) {
        if (jpeg == null) {
            return;
        }
        try {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(jpeg, 0, jpeg.length, false);
            Rect bounds = new Rect(0, 0, decoder.getWidth(), decoder.getHeight());
            // A copy is clipped, so the caller's rectangle is left unchanged: a request for
            // 0,0,800,600 on a 640x480 frame decodes 0,0,640,480.
            Rect clipped = new Rect(region);
            if (!clipped.intersect(bounds)) {
                decoder.recycle();
                setJpeg(jpeg);
                return;
            }
            Bitmap bitmap = decoder.decodeRegion(clipped, null);
            decoder.recycle();
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
        } catch (IOException | IllegalArgumentException e) {
            // Bytes the region decoder rejects are shown as a whole frame instead. That also keeps
            // the old picture if the bytes do not decode at all.
            setJpeg(jpeg);
        }
    }
}
