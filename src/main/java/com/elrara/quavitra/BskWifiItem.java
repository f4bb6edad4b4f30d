/*
 * Parcelable entry for one scanned network: SSID, BSSID, signal level, flag strings, security,
 * encryption and network id. writeToParcel and the Parcel constructor share one field order, and
 * CREATOR rebuilds entries through that constructor.
 */
package com.elrara.quavitra;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BskWifiItem implements Parcelable {

    public String ssid;
    public String bssid;
    public int level;
    public List<String> flags;
    public String security;
    public String encryption = "NONE";
    public int networkId = -1;
    /**
     * The password is not written to the Parcel, so an unparceled item keeps this empty default;
     * field initializers run before the constructor body.
     */
    public String password = "";

    public BskWifiItem() {
    }

    public BskWifiItem(Parcel in) {
        ssid = in.readString();
        bssid = in.readString();
        level = in.readInt();
        // readStringList fills an existing list, so one is created first.
        flags = new ArrayList<>();
        in.readStringList(flags);
        security = in.readString();
        encryption = in.readString();
        networkId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeInt(level);
        // The parameter flags shadows the field, so this.flags is needed to name the list.
        dest.writeStringList(this.flags);
        dest.writeString(security);
        dest.writeString(encryption);
        dest.writeInt(networkId);
    }

    public static final Creator<BskWifiItem> CREATOR = new Creator<BskWifiItem>() {

        @Override
        public BskWifiItem createFromParcel(Parcel source) {
            return new BskWifiItem(source);
        }

        @Override
        public BskWifiItem[] newArray(int size) {
            return new BskWifiItem[size];
        }
    };
}
