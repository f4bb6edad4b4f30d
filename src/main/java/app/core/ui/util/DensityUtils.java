package app.core.ui.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** dp to pixel sums and the screen size. */
public class DensityUtils {

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** Width and height of the whole screen, in pixels. */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** Width and height of the activity's window, in pixels. */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** The width the layouts are drawn for (px); sizes scale from it to the screen's width. */
    public static final int DESIGN_WIDTH = 1280;

    /** A size (px) of the 1280 px wide design, scaled to this screen's width. */
    public static int toScaledSize(int designPx) {
        return Math.round(designPx * (float) getScreenSize()[0] / DESIGN_WIDTH);
    }

    /** Pixels as scaled pixels (sp), with the font scale of the context. */
    public static int pxToSp(android.content.Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** Pixels as scaled pixels (sp), with the system's font scale. */
    public static int pxToSp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** The same as pxToSp. */
    public static int toSp(android.content.Context context, float px) {
        return pxToSp(context, px);
    }

    /** Scaled pixels (sp) as pixels, with the font scale of the context. */
    public static int spToPx(android.content.Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** A dimension in pixels (Resources.getDimension) as whole pixels. */
    public static int toPixels(float px) {
        return Math.round(px);
    }
}
