/*
 * Reports whether the system location setting is on; a missing location service counts as off.
 */
package app.core.location.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * The state of the device's location service.
 */
public class LocationUtils {

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }
}
