package lib.shared.app.util;

import android.content.Context;

/** Dimension resources as whole pixels. */
public class DimensionUtils {

    /** The dimension resource in pixels, rounded to the nearest whole pixel. */
    public static int getDimension(Context context, int dimenResId) {
        return Math.round(context.getResources().getDimension(dimenResId));
    }
}
