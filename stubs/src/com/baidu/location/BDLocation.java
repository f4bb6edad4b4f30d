/*
 * Holds one fix in public fields that are filled directly, unlike Baidu's BDLocation, which keeps
 * them behind setters; the getters read them back.
 */
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served): one position fix with its kind and, where
 * Android's geocoder knows it, the address.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    public int locType;
    public double latitude;
    public double longitude;
    public String addrStr;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public String streetNumber;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
