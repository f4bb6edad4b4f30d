/*
 * Parcelable holder for a system's code, name and version, kept as public fields with matching
 * getters and setters. The parcel stores name, then version, then code. createFromParcel reads
 * them back in that order through the setters, so the write and read orders must stay aligned.
 */
package com.renvenix.x431pro.module.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudSystemInfo implements Parcelable {

    public String systemCode;

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String systemName;//系统名称

    public String systemVersion;//版本

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Code is written last even though it is declared first; createFromParcel depends on this
        // name-version-code sequence.
        dest.writeString(systemName);
        dest.writeString(systemVersion);
        dest.writeString(systemCode);
    }

    public static final Creator<CloudSystemInfo> CREATOR = new Creator<CloudSystemInfo>() {
        @Override
        public CloudSystemInfo[] newArray(int size) {
            return new CloudSystemInfo[size];
        }

        @Override
        public CloudSystemInfo createFromParcel(Parcel source) {
            CloudSystemInfo cloudSystemInfo = new CloudSystemInfo();
            // Reads follow the write order, and values are stored unchanged, so nulls survive the
            // round trip.
            cloudSystemInfo.setSystemName(source.readString());
            cloudSystemInfo.setSystemVersion(source.readString());
            cloudSystemInfo.setSystemCode(source.readString());
            return cloudSystemInfo;
        }
    };

}
