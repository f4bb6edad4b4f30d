package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;

/**
 * Stand-in for the Huawei ML Kit frame (the SDK is not served): one image to analyse.
 */
public class MLFrame {

    public final Bitmap bitmap;

    MLFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static MLFrame fromBitmap(Bitmap bitmap) {
        return new MLFrame(bitmap);
    }

    public Bitmap readBitmap() {
        return bitmap;
    }
}
