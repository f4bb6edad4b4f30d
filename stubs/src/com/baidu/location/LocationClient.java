package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK (not served): hands on to Android's LocationManager. Fixes
 * come from the GPS (or, in the power-saving modes, the network) provider, with the address
 * from Android's geocoder when one is wanted. Coordinates stay WGS84.
 */
public class LocationClient {
    private static boolean agreePrivacy;

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts locating; without the privacy consent or the location permission nothing comes. */
    public void start() {
        if (!agreePrivacy || started) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Hight_Accuracy listens to GPS alone here, whereas Baidu's client mixes GPS with network
        // positioning in that mode. Battery_Saving gets network fixes only, as in Baidu.
        String provider = option.locationMode == LocationClientOption.LocationMode.Hight_Accuracy
                || option.locationMode == LocationClientOption.LocationMode.Device_Sensors
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            // A scanSpan under 1000 ms, the default 0 included, still gives fixes at least a
            // second apart until stop(). Baidu's client locates only once for such a span.
            manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, androidListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException | IllegalArgumentException e) {
            started = false;
        }
    }

    public void stop() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(androidListener);
        }
        started = false;
    }

    private void deliver(Location location) {
        BDLocation fix = new BDLocation();
        fix.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        fix.latitude = location.getLatitude();
        fix.longitude = location.getLongitude();
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.latitude, fix.longitude, 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    fix.addrStr = address.getAddressLine(0);
                    fix.country = address.getCountryName();
                    fix.province = address.getAdminArea();
                    fix.city = address.getLocality();
                    fix.district = address.getSubLocality();
                    fix.street = address.getThoroughfare();
                    fix.streetNumber = address.getSubThoroughfare();
                }
            } catch (java.io.IOException e) {
                // no address: the fix is handed on without it
            }
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
