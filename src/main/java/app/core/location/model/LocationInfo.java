/*
 * Serializable holder of one position: coordinates, address text and fix time with getters, plus
 * location type and address parts from province to street number that can only be set here and
 * travel with it when serialized.
 */
package app.core.location.model;

import java.io.Serializable;

/** Where the device is: longitude, latitude, address and when it was found. */
public class LocationInfo implements Serializable {
    /**
     * Longitude and latitude as copied from a system fix; both read 0.0 until set.
     */
    private double lon;
    private double lat;
    /**
     * An empty string when the fix came straight from the location service with no address lookup.
     */
    private String locationAddress;
    /**
     * Milliseconds since the epoch when taken from Location.getTime; 0 until set.
     */
    private long locationTime;
    private String locationType;
    private String city;
    private String country;
    private String province;
    private String district;
    private String street;
    private String streetNumber;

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

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }
}
