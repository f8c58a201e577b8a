/*
 * Parcelable holder for a room's topic, bulletin and rule strings. Its only constructor takes a
 * Parcel, so every instance is created from one.
 */
package com.telletor.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomActInfo implements Parcelable {


    public String topic; //话题
    public String bulletin; //公告
    public String rule;//规则


    public RoomActInfo(Parcel in) {
        this.topic = in.readString();
        this.bulletin = in.readString();
        this.rule = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes topic, bulletin and rule in the same order that the Parcel constructor reads them, so
     * adding a string means changing both at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.topic);
        dest.writeString(this.bulletin);
        dest.writeString(this.rule);
    }

    public static final Creator<RoomActInfo> CREATOR = new Creator<RoomActInfo>() {
        @Override
        public RoomActInfo createFromParcel(Parcel source) {
            return new RoomActInfo(source);
        }

        @Override
        public RoomActInfo[] newArray(int size) {
            return new RoomActInfo[size];
        }
    };
}
