/*
 * A Parcelable pair of int values, clock_in_status and commemoration_day, written and read back in
 * that order.
 */
package com.telletor.cp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RemindInfo implements Parcelable {
    public int clock_in_status;// 打卡
    public int commemoration_day;

    public static final Creator<RemindInfo> CREATOR = new Creator<RemindInfo>() {
        @Override
        public RemindInfo createFromParcel(Parcel in) {
            return new RemindInfo(in);
        }

        @Override
        public RemindInfo[] newArray(int size) {
            return new RemindInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clock_in_status);
        dest.writeInt(commemoration_day);
    }

    /**
     * This is the only constructor, so every instance comes from a Parcel. The two reads mirror
     * the two writes above.
     */
    public RemindInfo(Parcel in) {
        clock_in_status = in.readInt();
        commemoration_day = in.readInt();
    }
}
