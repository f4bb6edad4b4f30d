package com.elrara.quavitra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status of the USB Wi-Fi module as the binder returns it (WifiManager2.getStatus).
 */
public class BskWifiStatus implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
