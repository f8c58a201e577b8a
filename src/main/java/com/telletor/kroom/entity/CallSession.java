/*
 * Carries a call record as a Parcelable. The Parcel constructor and readFromParcel must read the
 * thirteen fields in exactly the order writeToParcel writes them. A new field must therefore go in
 * the same position in all three, and CREATOR lets Android rebuild single instances and arrays.
 */
package com.telletor.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CallSession implements Parcelable {
    /**
     * Parcel readers use this to build a CallSession through the Parcel constructor.
     */
    public static final Parcelable.Creator<CallSession> CREATOR = new Parcelable.Creator<CallSession>() {
        public CallSession createFromParcel(Parcel in) {
            return new CallSession(in);
        }

        public CallSession[] newArray(int size) {
            return new CallSession[size];
        }
    };
    public long _id;
    public int uid; // 用户uid
    public String nick;
    public String avatar;
    public int callType;// 通话类型
    public int callStatus;
    public int duration;
    public int callDirection;
    public long callDate;
    public long startCallDate;
    public long endCallDate;
    public long readStatus;
    public int[] online;

    /**
     * Leaves every field at its Java default, for callers that set fields directly.
     */
    public CallSession() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Refills an existing object from a parcel, using the same read sequence as the Parcel
     * constructor.
     */
    public void readFromParcel(Parcel in) {
        _id = in.readLong();
        uid = in.readInt();
        nick = in.readString();
        avatar = in.readString();
        callType = in.readInt();
        callStatus = in.readInt();
        duration = in.readInt();
        callDirection = in.readInt();
        callDate = in.readLong();
        startCallDate = in.readLong();
        endCallDate = in.readLong();
        readStatus = in.readLong();
        // createIntArray returns null when a null online array was written.
        online = in.createIntArray();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeInt(uid);
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeInt(callType);
        dest.writeInt(callStatus);
        dest.writeInt(duration);
        dest.writeInt(callDirection);
        dest.writeLong(callDate);
        dest.writeLong(startCallDate);
        dest.writeLong(endCallDate);
        dest.writeLong(readStatus);
        dest.writeIntArray(online);
    }

    public CallSession(Parcel in) {
        _id = in.readLong();
        uid = in.readInt();
        nick = in.readString();
        avatar = in.readString();
        callType = in.readInt();
        callStatus = in.readInt();
        duration = in.readInt();
        callDirection = in.readInt();
        callDate = in.readLong();
        startCallDate = in.readLong();
        endCallDate = in.readLong();
        readStatus = in.readLong();
        online = in.createIntArray();
    }
}
