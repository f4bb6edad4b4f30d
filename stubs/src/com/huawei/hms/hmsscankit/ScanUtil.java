package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

/**
 * Stand-in for the Huawei HMS ScanKit utility (the SDK is not served). Decoding hands on to ZXing.
 */
public class ScanUtil {

    /**
     * Decodes the codes in a bitmap; an empty array when none is found.
     */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        HmsScan scan = HmsScanAnalyzer.decode(bitmap, options.photoMode);
        return scan == null ? new HmsScan[0] : new HmsScan[]{scan};
    }
}
