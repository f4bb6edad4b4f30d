/*
 * Parcelable record of one device, holding a MAC address, a name and an IP address. The Parcel
 * constructor reads the three strings in the order writeToParcel writes them, and CREATOR turns a
 * Parcel back into an instance through that constructor.
 */
package com.elrara.quavitra;

import android.os.Parcel;
import android.os.Parcelable;

public class BskWifiInfoDevice implements Parcelable {
    public String macAddress;
    public String name;
    public String ipAddress;

    public BskWifiInfoDevice() {
    }

    /**
     * Reads MAC, name and IP in that order; changing one side alone misaligns the fields.
     */
    public BskWifiInfoDevice(Parcel in) {
        macAddress = in.readString();
        name = in.readString();
        ipAddress = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(macAddress);
        dest.writeString(name);
        dest.writeString(ipAddress);
    }

    public static final Creator<BskWifiInfoDevice> CREATOR = new Creator<BskWifiInfoDevice>() {
        @Override
        public BskWifiInfoDevice createFromParcel(Parcel in) {
            return new BskWifiInfoDevice(in);
        }

        @Override
        public BskWifiInfoDevice[] newArray(int size) {
            return new BskWifiInfoDevice[size];
        }
    };
}
