/*
 * Parcels the day as a string and its notices as a string list. The protected constructor that
 * CREATOR calls reads them back in the same order.
 */
package com.renvenix.x431pro.module.upgrade.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** The bulletins of one day: the day and its notices; handed to the bulletin board in an intent. */
public class BulletinDay implements Parcelable {
    private String day;
    private List<String> noticeList = new ArrayList<String>();

    public BulletinDay() {
    }

    protected BulletinDay(Parcel in) {
        day = in.readString();
        noticeList = in.createStringArrayList();
    }

    public String getDay() {
        return day;
    }

    public List<String> getNoticeList() {
        // For a null list this returns a fresh empty list that is not stored, so adding to the
        // result does not change this object.
        return noticeList == null ? new ArrayList<String>() : noticeList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(day);
        // Written through getNoticeList, so a null list goes into the parcel as an empty list.
        dest.writeStringList(getNoticeList());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BulletinDay> CREATOR = new Creator<BulletinDay>() {
        @Override
        public BulletinDay createFromParcel(Parcel in) {
            return new BulletinDay(in);
        }

        @Override
        public BulletinDay[] newArray(int size) {
            return new BulletinDay[size];
        }
    };
}
