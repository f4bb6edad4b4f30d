/*
 * Vehicle-selection model that holds eleven string attributes of a car and is passed between
 * components as a Parcelable. Setters store values exactly as given, while every getter goes
 * through orEmpty, so callers get an empty string instead of null. writeToParcel and CREATOR move
 * all eleven fields in one fixed sequence, and the two must stay in step.
 */
package com.renvenix.x431pro.module.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.diag.client.cloud.base.BaseModel;

/**
 * <p/>
 * 车型选择 车型 model
 */
public class AutoCodeBean extends BaseModel implements Parcelable {

    private String autoCode;

    //车类型
    private String diagCarModel;
    //车系
    private String carModel;
    //年限
    private String year;
    //排量
    private String displacement;
    //变速箱
    private String gearBox;
    //生产国
    private String carVender;
    //品牌
    private String carBrand;
    private String engine;
    private String camshaft;
    private String cylinders;

    /**
     * Maps both null and "" to "", so a getter never returns null; any other value, including
     * whitespace-only text such as " ", passes through unchanged.
     */
    public final String orEmpty(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel, so no content flags are reported.
        return 0;
    }

    public String getAutoCode() {
        return orEmpty(autoCode);
    }

    public String getCamshaft() {
        return orEmpty(camshaft);
    }

    public String getCarBrand() {
        return orEmpty(carBrand);
    }

    public String getCarModel() {
        return orEmpty(carModel);
    }

    public String getCarVender() {
        return orEmpty(carVender);
    }

    public String getCylinders() {
        return orEmpty(cylinders);
    }

    public String getDiagCarModel() {
        return orEmpty(diagCarModel);
    }

    public String getDisplacement() {
        return orEmpty(displacement);
    }

    public String getEngine() {
        return orEmpty(engine);
    }

    public String getGearBox() {
        return orEmpty(gearBox);
    }

    public String getYear() {
        return orEmpty(year);
    }

    public void setAutoCode(String autoCode) {
        this.autoCode = autoCode;
    }

    public void setCamshaft(String camshaft) {
        this.camshaft = camshaft;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setCarVender(String carVender) {
        this.carVender = carVender;
    }

    public void setCylinders(String cylinders) {
        this.cylinders = cylinders;
    }

    public void setDiagCarModel(String diagCarModel) {
        this.diagCarModel = diagCarModel;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public void setGearBox(String gearBox) {
        this.gearBox = gearBox;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so an unset value shows as null here while its getter returns "".
        // Engine, camshaft and cylinders are not part of this text.
        return "AutoCodeBean{" +
                "autoCode='" + autoCode + '\'' +
                ", diagCarModel='" + diagCarModel + '\'' +
                ", carModel='" + carModel + '\'' +
                ", year='" + year + '\'' +
                ", displacement='" + displacement + '\'' +
                ", gearBox='" + gearBox + '\'' +
                ", carVender='" + carVender + '\'' +
                ", carBrand='" + carBrand + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format: createFromParcel reads the same eleven strings in
        // this exact sequence. Adding, removing or reordering a field here needs the same change
        // there, or every later value lands in the wrong field.
        dest.writeString(this.autoCode);
        dest.writeString(this.diagCarModel);
        dest.writeString(this.carModel);
        dest.writeString(this.year);
        dest.writeString(this.displacement);
        dest.writeString(this.gearBox);
        dest.writeString(this.carVender);
        dest.writeString(this.carBrand);
        dest.writeString(this.engine);
        dest.writeString(this.camshaft);
        dest.writeString(this.cylinders);
    }

    /**
     * Android uses this static creator to rebuild the bean from a Parcel and to allocate typed
     * arrays of it.
     */
    public static final Creator<AutoCodeBean> CREATOR = new Creator<AutoCodeBean>() {
        @Override
        public AutoCodeBean createFromParcel(Parcel source) {
            // Fields are filled directly rather than through setters. A null written by
            // writeToParcel therefore comes back as null, and it only becomes "" when read through
            // a getter.
            AutoCodeBean bean = new AutoCodeBean();
            bean.autoCode = source.readString();
            bean.diagCarModel = source.readString();
            bean.carModel = source.readString();
            bean.year = source.readString();
            bean.displacement = source.readString();
            bean.gearBox = source.readString();
            bean.carVender = source.readString();
            bean.carBrand = source.readString();
            bean.engine = source.readString();
            bean.camshaft = source.readString();
            bean.cylinders = source.readString();
            return bean;
        }

        @Override
        public AutoCodeBean[] newArray(int size) {
            return new AutoCodeBean[size];
        }
    };
}
