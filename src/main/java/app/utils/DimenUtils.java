package app.utils;

import android.content.Context;

/**
 * Reads dimension resources as dp values.
 */
public class DimenUtils {
    /**
     * The dimension in dp, e.g. a 100dp resource gives 100 whatever the screen density.
     */
    public static float getDimenValue(Context context, int dimenResId) {
        return context.getResources().getDimension(dimenResId) / context.getResources().getDisplayMetrics().density;
    }
}
