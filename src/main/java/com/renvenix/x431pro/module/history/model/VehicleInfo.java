/*
 * Holds a history entry as string fields that start empty, plus a long timestamp and the selection
 * flag. It passes between screens as a Parcelable. writeToParcel and CREATOR handle the fields in
 * one fixed order, so the two must change together. getDiagDate and getShowPackageName build
 * display text from the stored fields without changing them.
 */
package com.renvenix.x431pro.module.history.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One recorded diagnosis session in the history: the vehicle, the software package it was
 * diagnosed with, the device and the time. selectState is 1 while the row is picked in select mode.
 */
public class VehicleInfo implements Parcelable {
    /**
     * The fields start empty rather than null, so the getters and getShowPackageName work when
     * only some setters were called. A null passed to a setter, or read back from a parcel, is
     * kept as null.
     */
    private String vehicleId = "";
    private String vehicleUID = "";
    private String serialNo = "";
    private String carBrand = "";
    private String model = "";
    private String year = "";
    private String vin = "";
    private String plate = "";
    /** yyyy-MM-dd HH:mm:ss */
    private String diagTime = "";
    private long timeStamplong;
    private int selectState;

    public VehicleInfo() {
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    /** The vehicle software package the session ran (e.g. BENZ, TPMS). */
    public String getVehicleUID() {
        return vehicleUID;
    }

    public void setVehicleUID(String vehicleUID) {
        this.vehicleUID = vehicleUID;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getDiagTime() {
        return diagTime;
    }

    public void setDiagTime(String diagTime) {
        this.diagTime = diagTime;
    }

    /** The day of the session, yyyy-MM-dd. */
    public String getDiagDate() {
        // Returns the first ten characters, which in the format above is the date part. A shorter
        // string, including an empty one, is returned whole.
        return diagTime.length() >= 10 ? diagTime.substring(0, 10) : diagTime;
    }

    public long getTimeStamplong() {
        return timeStamplong;
    }

    public void setTimeStamplong(long timeStamplong) {
        this.timeStamplong = timeStamplong;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }

    /**
     * The name the history shows: the make (or, without one, the package), followed by the model
     * when withModel is set. withMake false leaves the make out.
     */
    public String getShowPackageName(Context context, boolean withMake, boolean withModel) {
        StringBuilder name = new StringBuilder();
        if (withMake) {
            // An empty or null brand falls back to vehicleUID, so the make part is empty only when
            // both fields are empty.
            name.append(TextUtils.isEmpty(carBrand) ? vehicleUID : carBrand);
        }
        if (withModel && !TextUtils.isEmpty(model)) {
            // A space is added only when something comes before the model: brand "A" with model
            // "B" gives "A B", and withMake false gives "B". An empty model adds nothing.
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(model);
        }
        return name.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The fields must be written in exactly the order createFromParcel reads them: nine
        // strings, then the long, then the int.
        out.writeString(vehicleId);
        out.writeString(vehicleUID);
        out.writeString(serialNo);
        out.writeString(carBrand);
        out.writeString(model);
        out.writeString(year);
        out.writeString(vin);
        out.writeString(plate);
        out.writeString(diagTime);
        out.writeLong(timeStamplong);
        out.writeInt(selectState);
    }

    public static final Creator<VehicleInfo> CREATOR = new Creator<VehicleInfo>() {
        @Override
        public VehicleInfo createFromParcel(Parcel in) {
            // Uses the no-argument constructor, then sets the fields directly in the order
            // writeToParcel wrote them. If one read moved out of that order, each later value
            // would land in the wrong field.
            VehicleInfo info = new VehicleInfo();
            info.vehicleId = in.readString();
            info.vehicleUID = in.readString();
            info.serialNo = in.readString();
            info.carBrand = in.readString();
            info.model = in.readString();
            info.year = in.readString();
            info.vin = in.readString();
            info.plate = in.readString();
            info.diagTime = in.readString();
            info.timeStamplong = in.readLong();
            info.selectState = in.readInt();
            return info;
        }

        @Override
        public VehicleInfo[] newArray(int size) {
            return new VehicleInfo[size];
        }
    };
}
