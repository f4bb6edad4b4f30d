/*
 * Carries one Wi-Fi network configuration across a Binder call as a Parcelable: SSID, BSSID,
 * password, network id, key management, mode, the enabled and static-network flags, and the static
 * IP address, mask and gateway. writeToParcel and the Parcel constructor form one wire format, so
 * fields are written and read in strictly the same sequence. CREATOR rebuilds objects through that
 * constructor.
 */
package com.elrara.quavitra;

import android.os.Parcel;
import android.os.Parcelable;

public class BskWifiConfiguration implements Parcelable {

    public String ssid;
    public String bssid;
    public String password;
    /**
     * Starts at -1 and keeps that value unless a caller sets it or a Parcel supplies one.
     */
    public int networkId = -1;
    public String keyMgmt;
    public String mode;
    public boolean isStaticNetwork = false;
    public boolean isEnabled;

    // Static IP
    public String ipAddress;
    public String gateway;
    public String maskAddress;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeString(password);
        dest.writeInt(networkId);
        dest.writeString(keyMgmt);
        dest.writeString(mode);
        // Booleans travel as one byte, 1 or 0, and the reader counts only 1 as true.
        dest.writeByte((byte) (isStaticNetwork ? 1 : 0));
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        // These go out as address, mask, gateway, which is not declaration order; the constructor
        // reads the same sequence, so both sides must change together.
        dest.writeString(ipAddress);
        dest.writeString(maskAddress);
        dest.writeString(gateway);
    }

    public static final Creator<BskWifiConfiguration> CREATOR = new Creator<BskWifiConfiguration>() {

        @Override
        public BskWifiConfiguration createFromParcel(Parcel source) {
            return new BskWifiConfiguration(source);
        }

        @Override
        public BskWifiConfiguration[] newArray(int size) {
            return new BskWifiConfiguration[size];
        }
    };

    public BskWifiConfiguration() {
    }

    public BskWifiConfiguration(Parcel in) {
        ssid = in.readString();
        bssid = in.readString();
        password = in.readString();
        networkId = in.readInt();
        keyMgmt = in.readString();
        mode = in.readString();
        isStaticNetwork = in.readByte() == 1;
        isEnabled = in.readByte() == 1;
        ipAddress = in.readString();
        maskAddress = in.readString();
        gateway = in.readString();
    }
}
