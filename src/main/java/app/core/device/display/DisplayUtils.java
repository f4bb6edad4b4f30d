/*
 * Reports whether the context's current resource configuration is landscape; portrait, square and
 * undefined orientations all return false.
 */
package app.core.device.display;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the device's display.
 */
public class DisplayUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
