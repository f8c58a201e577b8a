/*
 * User entry holding uid, ctime, avatar, nick, an is_subscribe value and a txt string. It is
 * written to and read from a Parcel in one fixed field order.
 */
package com.telletor.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LikeUserInfo implements Parcelable {
    /**
     * Unlike the uid fields of the other entity classes here, this uid is a String, so it is
     * written with writeString.
     */
    public String uid;
    public long ctime;
    public String avatar;
    public String nick;
    public int is_subscribe;
    public String txt;

    public LikeUserInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is string, long, string, string, int, string. The Parcel constructor must read
        // the same sequence, or later fields get the wrong data.
        dest.writeString(this.uid);
        dest.writeLong(this.ctime);
        dest.writeString(this.avatar);
        dest.writeString(this.nick);
        dest.writeInt(this.is_subscribe);
        dest.writeString(this.txt);
    }

    public LikeUserInfo(Parcel in) {
        this.uid = in.readString();
        this.ctime = in.readLong();
        this.avatar = in.readString();
        this.nick = in.readString();
        this.is_subscribe = in.readInt();
        this.txt = in.readString();
    }

    public static final Creator<LikeUserInfo> CREATOR = new Creator<LikeUserInfo>() {
        @Override
        public LikeUserInfo createFromParcel(Parcel source) {
            return new LikeUserInfo(source);
        }

        @Override
        public LikeUserInfo[] newArray(int size) {
            return new LikeUserInfo[size];
        }
    };
}
