/*
 * Author details embedded in comments and comment replies. The fields are written to and read from
 * a Parcel in a fixed order, so CommentInfo and CommentAddRes can nest this type.
 */
package com.telletor.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FromUserInfo implements Parcelable {
    public long uid;
    public String nick;
    public String avatar;
    public int isBanned;
    public int in_room;
    /**
     * May be null: writeIntArray records a null array and createIntArray returns null for it,
     * while an empty array comes back empty.
     */
    public int[] online;

    public FromUserInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. uid is a long here, so it has to be read
        // back with readLong, not readInt.
        dest.writeLong(this.uid);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeInt(this.isBanned);
        dest.writeInt(this.in_room);
        dest.writeIntArray(this.online);
    }

    public FromUserInfo(Parcel in) {
        this.uid = in.readLong();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.isBanned = in.readInt();
        this.in_room = in.readInt();
        this.online = in.createIntArray();
    }

    public static final Creator<FromUserInfo> CREATOR = new Creator<FromUserInfo>() {
        @Override
        public FromUserInfo createFromParcel(Parcel source) {
            return new FromUserInfo(source);
        }

        @Override
        public FromUserInfo[] newArray(int size) {
            return new FromUserInfo[size];
        }
    };
}
