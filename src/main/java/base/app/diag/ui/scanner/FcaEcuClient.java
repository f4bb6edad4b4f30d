/*
 * Decodes camera preview frames for codes, one frame at a time. The constructor starts a worker
 * thread and asks the camera manager for a single frame. onPreviewFrame passes each frame to that
 * thread, where decode turns it into a bitmap, analyses it and posts the outcome back to the main
 * thread. There, the first non-empty result finishes the activity with the codes, while an empty
 * one requests the next frame, so a new frame is asked for only after the previous one is decoded.
 * quit ends the loop.
 */
package base.app.diag.ui.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.ByteArrayOutputStream;

/**
 * Capture handler of the code scanner: takes preview frames from the camera manager, decodes them
 * on a worker thread and, on the first code found, returns it to the scanning activity as its
 * result ("scanResult", an HmsScan array).
 */
public class FcaEcuClient extends Handler implements Camera.PreviewCallback {

    public final Activity activity;
    public final FcaTokenResult cameraManager;
    public final int decodeMode;
    public final HandlerThread decodeThread;
    public final Handler decodeHandler;
    /**
     * Set by quit on the main thread and read both by the preview callback and by the posted
     * result; volatile so the write is seen across those threads.
     */
    public volatile boolean quit;

    public FcaEcuClient(Activity activity, FcaTokenResult cameraManager, int decodeMode) {
        // Bound to the main looper, so the results decode posts run on the main thread, where the
        // activity is given its result and finished.
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        this.decodeMode = decodeMode;
        decodeThread = new HandlerThread("scan-decode");
        decodeThread.start();
        // Decoding runs on the worker looper, which keeps the JPEG and analysis work off the main
        // thread.
        decodeHandler = new Handler(decodeThread.getLooper());
        // This first request starts the loop; requestPreviewFrame does nothing unless the camera
        // is open and previewing, and then no frame ever arrives.
        cameraManager.requestPreviewFrame(this);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (quit || data == null) {
            return;
        }
        // Read now because the frame bytes are NV21 of this preview size, and decode needs its
        // width and height.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, size.width, size.height);
            }
        });
    }

    public void decode(byte[] data, int width, int height) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // NV21 is compressed to JPEG at quality 90 over the whole frame and decoded back into a
        // Bitmap so that it can be wrapped in an MLFrame.
        new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, jpeg);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        final SparseArray<HmsScan> scans = new HmsScanAnalyzer.Creator(activity).setHmsScanTypes(0).create()
                .analyseFrame(MLFrame.fromBitmap(bitmap));
        post(new Runnable() {
            @Override
            public void run() {
                // A result that arrives after quit is dropped, so a finished or closing activity
                // is not touched.
                if (quit) {
                    return;
                }
                if (scans.size() > 0) {
                    // Copies the SparseArray values into a plain array in key order, because the
                    // intent extra takes an array.
                    HmsScan[] result = new HmsScan[scans.size()];
                    for (int i = 0; i < scans.size(); i++) {
                        result[i] = scans.valueAt(i);
                    }
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("scanResult", result));
                    activity.finish();
                } else {
                    // Nothing was found, so the next one-shot frame is requested, which keeps the
                    // loop going.
                    cameraManager.requestPreviewFrame(FcaEcuClient.this);
                }
            }
        });
    }

    public void quit() {
        quit = true;
        // Stopping the worker looper discards decodes still queued, and clearing this handler
        // removes results already posted to the main thread.
        decodeThread.quit();
        removeCallbacksAndMessages(null);
    }
}
