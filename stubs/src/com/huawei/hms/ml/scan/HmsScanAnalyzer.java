package com.huawei.hms.ml.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.mlsdk.common.MLFrame;

import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Stand-in for the Huawei HMS ScanKit analyzer (the SDK is not served). Decoding hands on to
 * ZXing's MultiFormatReader.
 */
public class HmsScanAnalyzer {

    public final HmsScanAnalyzerOptions options;

    HmsScanAnalyzer(HmsScanAnalyzerOptions options) {
        this.options = options;
    }

    /**
     * Decodes one code in the bitmap with ZXing; null when there is none.
     */
    public static HmsScan decode(Bitmap bitmap, boolean tryHarder) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (tryHarder) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            Rect border = new Rect();
            ResultPoint[] points = result.getResultPoints();
            if (points != null && points.length > 0) {
                border.set((int) points[0].getX(), (int) points[0].getY(), (int) points[0].getX(), (int) points[0].getY());
                for (ResultPoint point : points) {
                    border.union((int) point.getX(), (int) point.getY());
                }
            }
            return new HmsScan(result.getText(), border);
        } catch (Exception e) {
            return null;
        }
    }

    public SparseArray<HmsScan> analyseFrame(MLFrame frame) {
        SparseArray<HmsScan> scans = new SparseArray<>();
        // The scan types set in options are not applied: any format ZXing reads is returned, and
        // at most one code per frame. ScanKit's analyzer keeps to the set types and can return
        // several codes.
        HmsScan scan = decode(frame.readBitmap(), true);
        if (scan != null) {
            scans.put(0, scan);
        }
        return scans;
    }

    public Task<List<HmsScan>> analyzInAsyn(final MLFrame frame) {
        return new Task<>(new Callable<List<HmsScan>>() {
            @Override
            public List<HmsScan> call() {
                List<HmsScan> scans = new ArrayList<>();
                // As in analyseFrame, the scan types are ignored, and the list holds at most one
                // code.
                HmsScan scan = decode(frame.readBitmap(), true);
                if (scan != null) {
                    scans.add(scan);
                }
                return scans;
            }
        });
    }

    public static class Creator {
        public final HmsScanAnalyzerOptions.Creator options = new HmsScanAnalyzerOptions.Creator();

        public Creator(Context context) {
        }

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            options.setHmsScanTypes(type, moreTypes);
            return this;
        }

        public HmsScanAnalyzer create() {
            return new HmsScanAnalyzer(options.create());
        }
    }
}
