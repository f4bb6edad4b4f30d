/*
 * Holds a snapshot of Wi-Fi link state, mostly as strings: BSSID, frequency, SSID, mode,
 * generation, ciphers, key management, WPA state, addresses, UUID, the 802.11ac value and the AP
 * address, plus the network id and a static-network flag. It is Parcelable, so the Parcel
 * constructor and writeToParcel must walk the fields in one identical sequence. CREATOR uses that
 * constructor to rebuild instances, and toString renders every field for logging.
 */
package com.elrara.quavitra;

import android.os.Parcel;
import android.os.Parcelable;

public class BskWifiInfo implements Parcelable {
    public String bssid;
    public String freq;
    public String ssid;
    /**
     * Defaults to -1 until a caller sets it or a Parcel supplies a value.
     */
    public int networkId = -1;
    public String mode;
    public String wifiGeneration;
    public String pairwiseCipher;
    public String groupCipher;
    public String keyMgmt;
    public String wpaState;
    public String ipAddress;
    public String macAddress;
    public String maskAddress;
    public String bcastAddress;
    public String uuid;
    public String ieee80211ac;

    public String apAddress;

    // Static network
    public boolean isStaticNetwork;

    public BskWifiInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; inserting or moving a field on
     * one side only shifts every later value into the wrong field.
     */
    public BskWifiInfo(Parcel in) {
        bssid = in.readString();
        freq = in.readString();
        ssid = in.readString();
        networkId = in.readInt();
        mode = in.readString();
        wifiGeneration = in.readString();
        pairwiseCipher = in.readString();
        groupCipher = in.readString();
        keyMgmt = in.readString();
        wpaState = in.readString();

        ipAddress = in.readString();
        macAddress = in.readString();
        maskAddress = in.readString();
        bcastAddress = in.readString();
        uuid = in.readString();
        ieee80211ac = in.readString();

        apAddress = in.readString();
        // Any non-zero byte counts as true, and writeToParcel only ever writes 1 or 0.
        isStaticNetwork = in.readByte() != 0;
    }

    public static final Creator<BskWifiInfo> CREATOR = new Creator<BskWifiInfo>() {
        @Override
        public BskWifiInfo createFromParcel(Parcel in) {
            return new BskWifiInfo(in);
        }

        @Override
        public BskWifiInfo[] newArray(int size) {
            return new BskWifiInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Labels use snake_case and list the broadcast address before the mask, unlike the Parcel
        // order; this text order has no effect on parceling.
        return "BskWifiInfo{" +
                "bssid='" + bssid + '\'' +
                ", freq='" + freq + '\'' +
                ", ssid='" + ssid + '\'' +
                ", networkId=" + networkId +
                ", mode='" + mode + '\'' +
                ", wifi_generation='" + wifiGeneration + '\'' +
                ", pairwise_cipher='" + pairwiseCipher + '\'' +
                ", group_cipher='" + groupCipher + '\'' +
                ", key_mgmt='" + keyMgmt + '\'' +
                ", wpa_state='" + wpaState + '\'' +
                ", ip_address='" + ipAddress + '\'' +
                ", bcast_address='" + bcastAddress + '\'' +
                ", mask_address='" + maskAddress + '\'' +
                ", mac_address='" + macAddress + '\'' +
                ", uuid='" + uuid + '\'' +
                ", ieee80211ac='" + ieee80211ac + '\'' +
                ", ap_address='" + apAddress + '\'' +
                ", isStaticNetwork='" + isStaticNetwork + '\'' +
                '}';
    }

    /**
     * The strings come first with the int network id fifth, and the AP address and the one-byte
     * static flag come last, matching the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bssid);
        dest.writeString(freq);
        dest.writeString(ssid);
        dest.writeInt(networkId);
        dest.writeString(mode);
        dest.writeString(wifiGeneration);
        dest.writeString(pairwiseCipher);
        dest.writeString(groupCipher);
        dest.writeString(keyMgmt);
        dest.writeString(wpaState);
        dest.writeString(ipAddress);
        dest.writeString(macAddress);
        dest.writeString(maskAddress);
        dest.writeString(bcastAddress);
        dest.writeString(uuid);
        dest.writeString(ieee80211ac);

        dest.writeString(apAddress);
        dest.writeByte((byte) (isStaticNetwork ? 1 : 0));
    }
}
