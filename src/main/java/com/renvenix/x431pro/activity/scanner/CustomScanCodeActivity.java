/*
 * Runs a camera scan screen plus a pick-from-album path that decode barcodes with HMS Scan Kit.
 * Any hits go back to the caller as an HmsScan array in the "scanResult" extra with RESULT_OK. The
 * "decode_mode" extra picks how a picked photo is decoded: 333 with ScanUtil, 444 with a
 * synchronous MLFrame analyzer, 555 with an asynchronous one. Modes 444 and 555 also fade in a
 * result prompt and report RESULT_CANCELED on back. The camera opens through FcaTokenResult only
 * once the SurfaceView's surface exists, and a FcaEcuClient is built around it; onPause quits that
 * client and closes the camera.
 */
package com.renvenix.x431pro.activity.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.common.MLFrame;

import base.app.diag.ui.scanner.FcaEcuClient;
import base.app.diag.ui.scanner.FcaTokenResult;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

/**
 * 自定义二维码打开类
 */
public class CustomScanCodeActivity extends Activity {
    /**
     * Created in initCamera and set back to null in onPause, so each resume builds a new one with
     * the current decodeMode.
     */
    public FcaEcuClient captureHandler;
    public FcaTokenResult cameraManager;
    public SurfaceHolderCallback surfaceCallback;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume and onPause branch on it to open
     * the camera now or wait for the callback.
     */
    public boolean hasSurface;
    public ImageView backImage;
    public ImageView pickImage;
    public ImageView scanArrow;
    public TextView scanTip;


    /**
     * Read once in onCreate. Only 333, 444 and 555 make onActivityResult decode a picked image, so
     * any other value, including the default -1, ignores the pick.
     */
    public int decodeMode;
    public ScanResultView scanResultView;
    // Decode mode used when the intent carries no "decode_mode" extra.
    public int defaultMode = -1;
    /**
     * Kept so onResume and onPause can add and remove the callback, and initCamera can hand it to
     * openCamera.
     */
    public  SurfaceHolder surfaceHolder;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keep the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_custom_scan_code);

        // Read the decode mode from the intent.
        decodeMode = getIntent().getIntExtra("decode_mode", defaultMode);

        // Initialize the scan arrow and the scanning result prompt controls.
        scanArrow = findViewById(R.id.scan_ars);
        scanTip = findViewById(R.id.scan_tip);
        // Modes 555 (async analyzer) and 444 (frame analyzer) show the result prompt.
        if (decodeMode == 555 ||
                decodeMode == 444) {
            scanArrow.setVisibility(View.INVISIBLE);
            scanTip.setText(R.string.hw_scan_showresult);
            // Fades the prompt from fully opaque to transparent over 3 seconds; the listener then
            // sets it GONE so it no longer takes layout space.
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (scanTip != null) {
                        scanTip.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation.setDuration(3000);
            scanTip.startAnimation(animation);
        }

        cameraManager = new FcaTokenResult();
        surfaceCallback = new SurfaceHolderCallback();
        SurfaceView surfaceView = findViewById(R.id.surfaceView);
        // Resizes the SurfaceView before the camera is opened on it.
        adjustSurfaceSize(surfaceView);
        surfaceHolder = surfaceView.getHolder();
        // Starts false because the surface does not exist yet, so the first onResume registers the
        // callback instead of opening the camera.
        hasSurface = false;
        initBackButton();
        initPickButton();
        scanResultView = findViewById(R.id.scan_result_view);
    }

    /**
     * Sets the preview to the full screen height at a 1920:1080 width ratio in landscape or
     * 1080:1920 in portrait; when that is wider than the screen, it shifts the preview left by
     * half the overflow to center it. Portrait 1080x2340: width = 2340/1920*1080 = 1316, left =
     * -(1316-1080)/2 = -118, so leftMargin is -118. Landscape 2340x1080: width = 1920, left = 210,
     * which is not negative, so leftMargin is left as it was.
     */
    public final void adjustSurfaceSize(SurfaceView surfaceView) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        // Without the window service the layout params are left untouched.
        if (getSystemService(Context.WINDOW_SERVICE) == null) {
            return;
        }
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        float screenWidth = point.x;
        float screenHeight = point.y;
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
            layoutParams.width = (int) (screenHeight / 1080 * 1920);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            int left = (int) (-(layoutParams.width - screenWidth) / 2F);
            if (left >= 0) {
                return;
            }
            layoutParams.leftMargin = left;
        }else {
            layoutParams.width = (int) (screenHeight / 1920 * 1080);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            int left = (int) (-(layoutParams.width - screenWidth) / 2F);
            if (left >= 0) {
                return;
            }
            layoutParams.leftMargin = left;
        }
    }

    /**
     * Decodes the bitmap of a picked barcode image with ScanUtil (decode mode 333).
     *
     * @param bitmap Bitmap object.
     * @param format Scan types passed to the analyzer options.
     */
    public final void decodeBitmapScan(Bitmap bitmap, int format) {
        // Photo mode, with format as the scan types. Only the first hit is checked for a non-empty
        // value, but the whole array is returned; if nothing readable is found the activity stays
        // open with no feedback.
        HmsScan[] res = ScanUtil.decodeWithBitmap(CustomScanCodeActivity.this, bitmap,
                new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(format).setPhotoMode(true).create());
        if (res != null && res.length > 0 && res[0] != null && !TextUtils.isEmpty(res[0].getOriginalValue())) {
            Intent intent = new Intent();
            intent.putExtra("scanResult", res);
            setResult(Activity.RESULT_OK, intent);
            CustomScanCodeActivity.this.finish();
        }
    }

    /**
     * Use MLFrame to decode the bitmap of the barcode image synchronously (decode mode 444).
     *
     * @param bitmap bitmap object
     */
    public final void decodeBitmapFrame(Bitmap bitmap) {
        MLFrame mlFrame = MLFrame.fromBitmap(bitmap);
        // Runs the analyzer synchronously on the calling thread, which here is onActivityResult.
        SparseArray<HmsScan> hmsScans = new HmsScanAnalyzer.Creator(CustomScanCodeActivity.this).setHmsScanTypes(0, new int[0]).create().analyseFrame(mlFrame);
        if (hmsScans != null && hmsScans.size() > 0 && hmsScans.valueAt(0) != null && !TextUtils.isEmpty(hmsScans.valueAt(0).getOriginalValue())) {
            // Copies the SparseArray values in index order into a plain array, because every mode
            // returns the result extra as an HmsScan[].
            HmsScan[] hmsScanArray = new HmsScan[hmsScans.size()];
            for (int index = 0; index < hmsScans.size(); index++) {
                hmsScanArray[index] = hmsScans.valueAt(index);
            }
            Intent intent = new Intent();
            intent.putExtra("scanResult", hmsScanArray);
            setResult(Activity.RESULT_OK, intent);
            CustomScanCodeActivity.this.finish();
        }
    }

    /**
     * Use MLFrame to decode the bitmap of the barcode image asynchronously (decode mode 555).
     *
     * @param bitmap bitmap object
     */
    public final void decodeBitmapAsync(Bitmap bitmap) {
        MLFrame mlFrame = MLFrame.fromBitmap(bitmap);
        HmsScanAnalyzer analyzer = new HmsScanAnalyzer.Creator(CustomScanCodeActivity.this).setHmsScanTypes(0, new int[0]).create();
        // Async call of analyzInAsyn.
        analyzer.analyzInAsyn(mlFrame)
                .addOnSuccessListener(new OnSuccessListener<List<HmsScan>>() {
                    @Override
                    public void onSuccess(List<HmsScan> hmsScans) {
                        // Same acceptance rule as the other modes: the first scan must carry a
                        // non-empty original value, otherwise the activity stays open.
                        if (hmsScans != null && hmsScans.size() > 0 && hmsScans.get(0) != null && !TextUtils.isEmpty(hmsScans.get(0).getOriginalValue())) {
                            // Recognized successfully.
                            HmsScan[] hmsScanArray = new HmsScan[hmsScans.size()];
                            Intent intent = new Intent();
                            // toArray fills the presized array and returns it.
                            intent.putExtra("scanResult", hmsScans.toArray(hmsScanArray));
                            setResult(Activity.RESULT_OK, intent);
                            CustomScanCodeActivity.this.finish();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Recognition failure.
                        Log.w(CustomScanCodeActivity.class.getSimpleName(), e);
                    }
                });
    }


    public final void initCamera() {
        try {
            // Reached only after hasSurface is true, from onResume or surfaceCreated, so the
            // holder has a live surface.
            cameraManager.openCamera(this, surfaceHolder);
            // If openCamera throws, no client is created and the error is only logged.
            if (captureHandler == null) {
                captureHandler = new FcaEcuClient(this, cameraManager, decodeMode);
            }
        } catch (IOException e) {
            Log.w(CustomScanCodeActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Initialize the callback method of the Back button
     */
    public final void initBackButton() {
        backImage = findViewById(R.id.back_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only modes 444 and 555 set an explicit cancelled result before finishing.
                if (decodeMode == 555 || decodeMode == 444) {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
    }

    /**
     * Initialize the callback method of the Album button.
     */
    public final void initPickButton() {
        pickImage = findViewById(R.id.img_btn);
        pickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // 4371 is the album request code checked in onActivityResult.
                startActivityForResult(intentPick, 4371);
            }
        });
    }

    /**
     * Receives the picture returned by the Photo Album and decodes it
     * according to the decode mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and a null data intent.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 4371) {
            try {
                if (decodeMode == 333) {
                    // Passes 0 as the scan-type format.
                    decodeBitmapScan(MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData()), 0);
                } else if (decodeMode == 444) {
                    decodeBitmapFrame(MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData()));
                } else if (decodeMode == 555) {
                    decodeBitmapAsync(MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData()));
                }
            } catch (Exception e) {
                // Any failure while loading or decoding the bitmap is logged, and the activity
                // stays open.
                Log.e("CustomScanCodeActivity", String.valueOf(e.getMessage()), e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (decodeMode == 555 || decodeMode == 444) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the surface survived the pause, the camera reopens at once; otherwise surfaceCreated
        // opens it after the callback is registered.
        if (hasSurface) {
            initCamera();
        } else {
            surfaceHolder.addCallback(surfaceCallback);
        }
    }

    @Override
    public void onPause() {
        // The client is quit before the camera is closed, the reverse of the order used in
        // initCamera.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }

        cameraManager.closeCamera();
        // While the surface exists, the callback stays registered so that surfaceDestroyed can
        // still reset hasSurface.
        if (!hasSurface) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Callback methods when using SurfaceHolder
     */
    public class SurfaceHolderCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The guard stops a second initCamera if surfaceCreated fires while the flag is
            // already set.
            if (!hasSurface) {
                hasSurface = true;
                initCamera();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder hold, int format, int width, int height) {}

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the flag makes the next onResume wait for surfaceCreated instead of opening
            // the camera on a destroyed surface.
            hasSurface = false;
        }
    }
}
