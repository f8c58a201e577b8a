/*
 * Parcelable configuration record whose field initialisers and reset hold the same defaults:
 * disabled 1, goalNum 20, callTimesADay 1, onceCallTime 1800, and the rest zero or false. reset
 * lets one instance be reused instead of building a new one.
 */
package com.telletor.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FanCallConfInfo implements Parcelable {

    public int display;
    public int disabled = 1;
    public int status;
    public int fansCnt;
    public int goalNum = 20;
    public int callTimesADay = 1;
    public int onceCallTime = 1800;
    public long surplus;

    /**
     * 是否显示信息
     */
    public boolean isShowMsg;

    /**
     * Keeps the defaults set by the field initialisers.
     */
    public FanCallConfInfo() {
    }

    public FanCallConfInfo(Parcel in) {
        display = in.readInt();
        disabled = in.readInt();
        status = in.readInt();
        fansCnt = in.readInt();
        goalNum = in.readInt();
        callTimesADay = in.readInt();
        onceCallTime = in.readInt();
        // isShowMsg is neither written nor read, so an instance rebuilt from a Parcel has it false
        // whatever the sender held.
        surplus = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void reset() {
        display = 0;
        disabled = 1;
        status = 0;
        fansCnt = 0;
        goalNum = 20;
        callTimesADay = 1;
        onceCallTime = 1800;
        surplus = 0;
        isShowMsg = false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(display);
        dest.writeInt(disabled);
        dest.writeInt(status);
        dest.writeInt(fansCnt);
        dest.writeInt(goalNum);
        dest.writeInt(callTimesADay);
        dest.writeInt(onceCallTime);
        dest.writeLong(surplus);
    }

    public static final Parcelable.Creator<FanCallConfInfo> CREATOR = new Parcelable.Creator<FanCallConfInfo>() {
        @Override
        public FanCallConfInfo createFromParcel(Parcel in) {
            return new FanCallConfInfo(in);
        }

        @Override
        public FanCallConfInfo[] newArray(int size) {
            return new FanCallConfInfo[size];
        }
    };
}
