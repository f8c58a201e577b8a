/*
 * Parcelable state of a mic entry: user id, sequence, time length, music id, and a status taken
 * from the STATUS_ constants.
 */
package com.telletor.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KtvMicInfo implements Parcelable {
    /**
     * The defined status codes are 0, 2, 4 and 5, so they are not contiguous, and 1 and 3 have no
     * constant here.
     */
    public static final int STATUS_NOT = 0;
    public static final int STATUS_NOT_STARTED = 2;

    public static final int STATUS_SINGING = 4;
    public static final int STATUS_SINGING_END = 5;

    /**
     * Holds one of the STATUS_ values, but nothing here checks the range, so any int read from a
     * Parcel is kept as it is.
     */
    public int status;
    public int uid;
    public int seq;
    public int timelong;
    public int musicId;

    public KtvMicInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes uid, seq, timelong, musicId, status in this order, and the Parcel constructor reads back the
     * same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeInt(this.seq);
        dest.writeInt(this.timelong);
        dest.writeInt(this.musicId);
        dest.writeInt(this.status);
    }

    public KtvMicInfo(Parcel in) {
        this.uid = in.readInt();
        this.seq = in.readInt();
        this.timelong = in.readInt();
        this.musicId = in.readInt();
        this.status = in.readInt();
    }

    public static final Creator<KtvMicInfo> CREATOR = new Creator<KtvMicInfo>() {
        @Override
        public KtvMicInfo createFromParcel(Parcel source) {
            return new KtvMicInfo(source);
        }

        @Override
        public KtvMicInfo[] newArray(int size) {
            return new KtvMicInfo[size];
        }
    };
}
