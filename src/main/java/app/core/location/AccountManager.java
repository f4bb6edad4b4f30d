package app.core.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.core.location.model.LocationInfo;

/**
 * The position of the device for the user's account (the region of the shop and the station map,
 * and what the activation and the software lists send to the cloud): the last fix the system
 * holds, from GPS or the network, kept for later requests.
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    private LocationInfo lastLocation;

    /** Told the fix, or that there is none. */
    public interface LocationCallback {
        void onLocation(LocationInfo locationInfo);

        void onFailure();
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** Asks for the position; the provider may be null to take the best one there is. */
    @SuppressWarnings("MissingPermission")
    public void requestLocation(Activity activity, String provider, LocationCallback callback) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        LocationInfo info = manager == null ? null : readLastLocation(manager, provider);
        deliver(info, callback);
    }

    public void requestLocation(Context context, LocationCallback callback) {
        requestLocation(context, new LocationRequestBuilder(), callback);
    }

    /** Asks for the position; without GPS where the request needs it, or without any position, it fails. */
    public void requestLocation(Context context, LocationRequestBuilder request, LocationCallback callback) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || (request.requireGps && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
            callback.onFailure();
            return;
        }
        deliver(readLastLocation(manager, null), callback);
    }

    /** Gets the kept position ready before a page asks for it. */
    public static void initialize(Context context) {
        getInstance().getLastLocation(context);
    }

    /** The last position known, asked again from the location service when none is kept. */
    public LocationInfo getLastLocation(Context context) {
        if (lastLocation == null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            lastLocation = manager == null ? null : readLastLocation(manager, null);
        }
        return lastLocation;
    }

    private void deliver(LocationInfo info, LocationCallback callback) {
        if (info == null) {
            callback.onFailure();
        } else {
            lastLocation = info;
            callback.onLocation(info);
        }
    }

    @SuppressWarnings("MissingPermission")
    private static LocationInfo readLastLocation(LocationManager manager, String provider) {
        Location best = null;
        try {
            for (String name : provider != null ? java.util.Collections.singletonList(provider) : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(name);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (best == null) {
            return null;
        }
        LocationInfo info = new LocationInfo();
        info.setLon(best.getLongitude());
        info.setLat(best.getLatitude());
        info.setLocationAddress("");
        info.setLocationTime(best.getTime());
        return info;
    }
}
