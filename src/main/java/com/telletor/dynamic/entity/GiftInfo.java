/*
 * Parcelable record of four ints, uid, gid, num and score, plus an image string, kept in one fixed
 * order.
 */
package com.telletor.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftInfo implements Parcelable {
    public int uid;
    public int gid;
    public int num;
    public int score;
    public String image;

    /**
     * Leaves every field at 0 or null for callers to fill.
     */
    public GiftInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four ints followed by one string; the Parcel constructor reads the same sequence. Any
        // other order would put values into the wrong fields.
        dest.writeInt(this.uid);
        dest.writeInt(this.gid);
        dest.writeInt(this.num);
        dest.writeInt(this.score);
        dest.writeString(this.image);
    }

    public GiftInfo(Parcel in) {
        this.uid = in.readInt();
        this.gid = in.readInt();
        this.num = in.readInt();
        this.score = in.readInt();
        this.image = in.readString();
    }

    public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel source) {
            return new GiftInfo(source);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };
}
