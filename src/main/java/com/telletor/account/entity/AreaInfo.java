/*
 * Carries one area's id, name, icon string and selection flag, and moves it across Android Parcels
 * through CREATOR, the Parcel constructor, readFromParcel and writeToParcel, which all use one
 * field order. Equality rests on area_id alone: equals and hashCode ignore the other fields, so
 * two entries that share an id collapse to one in a HashSet.
 */
package com.telletor.account.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AreaInfo implements Parcelable {
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        AreaInfo areaInfo = (AreaInfo) obj;

        return area_id == areaInfo.area_id;
    }

    @Override
    public int hashCode() {
        return area_id;
    }

    public int area_id;
    public String area_name;
    public String icon;
    public boolean isSelect;

    public AreaInfo(){}

    /**
     * Must read int, string, string, byte in the same order writeToParcel writes them; reordering
     * one side shifts every later field into the wrong slot.
     */
    public AreaInfo(Parcel in) {
        area_id = in.readInt();
        area_name = in.readString();
        icon = in.readString();
        isSelect = in.readByte() != 0;
    }

    public static final Creator<AreaInfo> CREATOR = new Creator<AreaInfo>() {
        @Override
        public AreaInfo createFromParcel(Parcel in) {
            return new AreaInfo(in);
        }

        @Override
        public AreaInfo[] newArray(int size) {
            return new AreaInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves icon null and isSelect false.
     */
    public AreaInfo(int area_id, String area_name) {
        this.area_id = area_id;
        this.area_name = area_name;
    }

    public void readFromParcel(Parcel parcel) {
        area_id = parcel.readInt();
        area_name = parcel.readString();
        icon = parcel.readString();
        isSelect = parcel.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(area_id);
        parcel.writeString(area_name);
        parcel.writeString(icon);
        parcel.writeByte(isSelect ? (byte)1 : (byte)0);
    }
}
