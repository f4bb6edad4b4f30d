package app.core.client.feature.location.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The tablet's last known position, from the GPS or, failing that, the network provider.
 */
public class GpsLocator {
    private final Context context;

    private GpsLocator(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GpsLocator getInstance(Context context) {
        return new GpsLocator(context);
    }

    /**
     * {latitude, longitude, positioning type}: the type is "GPS" or "NETWORK"; all three are ""
     * without a known position or without the location permission.
     */
    public String[] getLocationInfo() {
        String[] info = new String[]{"", "", ""};
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return info;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return info;
        }
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            String type = "GPS";
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = "NETWORK";
            }
            if (location != null) {
                info[0] = String.valueOf(location.getLatitude());
                info[1] = String.valueOf(location.getLongitude());
                info[2] = type;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return info;
    }
}
