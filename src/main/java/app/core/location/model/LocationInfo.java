package app.core.location.model;

import java.io.Serializable;

/** Where the device is: longitude, latitude, address and when it was found. */
public class LocationInfo implements Serializable {
    private double lon;
    private double lat;
    private String locationAddress;
    private long locationTime;

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(long locationTime) {
        this.locationTime = locationTime;
    }
}
