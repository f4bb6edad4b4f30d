/*
 * Parcelable carrier for access-point settings: SSID, key management, BSSID and password. The
 * Parcel constructor and writeToParcel share one field sequence, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.elrara.quavitra;

import android.os.Parcel;
import android.os.Parcelable;

public class BskWifiInfoAp implements Parcelable {
    public String ssid;
    public String keyMgmt;
    public String bssid;
    public String password;

    public BskWifiInfoAp() {
    }

    /**
     * The order here must stay SSID, key management, BSSID, password to match writeToParcel; a
     * null string written there comes back as null.
     */
    public BskWifiInfoAp(Parcel in) {
        ssid = in.readString();
        keyMgmt = in.readString();
        bssid = in.readString();
        password = in.readString();
    }

    public static final Creator<BskWifiInfoAp> CREATOR = new Creator<BskWifiInfoAp>() {
        @Override
        public BskWifiInfoAp createFromParcel(Parcel in) {
            return new BskWifiInfoAp(in);
        }

        @Override
        public BskWifiInfoAp[] newArray(int size) {
            return new BskWifiInfoAp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(keyMgmt);
        dest.writeString(bssid);
        dest.writeString(password);
    }
}
