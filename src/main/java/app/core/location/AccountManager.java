package app.core.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.core.location.model.LocationInfo;

/**
 * The position of the device for the user's account (the region of the shop and the station map):
 * the last fix the system holds, from GPS or the network.
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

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
        Location best = null;
        try {
            for (String name : provider != null ? java.util.Collections.singletonList(provider) : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(name);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            callback.onFailure();
        } else {
            LocationInfo info = new LocationInfo();
            info.setLat(best.getLatitude());
            info.setLon(best.getLongitude());
            info.setLocationTime(best.getTime());
            callback.onLocation(info);
        }
    }
}
