/*
 * Shrinks a photo file in place: upload stores the path and listener and starts the base task,
 * doInBackground decodes, scales and rewrites the JPEG, and onSuccess or onFailure hands the
 * outcome to the listener, so upload must run first.
 */
package core.app.main.module.diagnose.report.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

import app.core.client.feature.request.BaseRequestTask;
import app.core.common.net.exception.ServiceException;
import e.diag.app.task.request.ActivateTaskListener;

/**
 * Readies a photo taken for a web page: scaled down to 1920 pixels on its longer side and saved
 * again as JPEG in its place, in the background; the listener gets the photo's path ("path"), or
 * the failure.
 */
public class RegisterParams extends BaseRequestTask {
    public static final int TASK_ID = 37395;
    public static final int MAX_SIDE = 1920;
    private String photoPath;

    public RegisterParams(Context context) {
        super(context);
    }

    public void upload(String photoPath, ActivateTaskListener listener) {
        this.photoPath = photoPath;
        tipsDialog = listener;
        request(TASK_ID, false);
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This pass reads only the size; a missing or undecodable file leaves width and height at
        // zero or below and fails the task.
        BitmapFactory.decodeFile(photoPath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new ServiceException("no photo at " + photoPath);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        options.inSampleSize = 1;
        // Picks the largest power of two that still leaves the longer side at least 1920: for 4000
        // pixels, 4000/2 = 2000 keeps it, 4000/4 = 1000 stops, so the decode is at half size.
        while (longer / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap photo = BitmapFactory.decodeFile(photoPath, options);
        if (photo == null) {
            throw new ServiceException("unreadable photo " + photoPath);
        }
        int decodedLonger = Math.max(photo.getWidth(), photo.getHeight());
        // The decode then reaches exactly 1920 with smooth scaling: 2000x1500 scales by 0.96 to
        // 1920x1440; Math.max keeps a very thin side at one pixel.
        if (decodedLonger > MAX_SIDE) {
            float scale = (float) MAX_SIDE / decodedLonger;
            Bitmap scaled = Bitmap.createScaledBitmap(photo,
                    Math.max(1, Math.round(photo.getWidth() * scale)),
                    Math.max(1, Math.round(photo.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap, which must then not be recycled.
            if (scaled != photo) {
                photo.recycle();
                photo = scaled;
            }
        }
        // Overwrites the original file as JPEG quality 85 even when no scaling happened; the
        // bitmap is freed whether or not the write succeeds.
        try (FileOutputStream out = new FileOutputStream(photoPath)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            throw new ServiceException(e.getMessage());
        } finally {
            photo.recycle();
        }
        return photoPath;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        Bundle bundle = new Bundle();
        bundle.putString("path", (String) result);
        tipsDialog.onSuccess(bundle);
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        tipsDialog.onFailure(errorCode);
    }
}
