/*
 * Carries one user's profile and guard figures (uid, nick, sex, avatar, guard value, type and two
 * coin values) between Android components as a Parcelable. The Parcel constructor reads fields in
 * the same order that writeToParcel writes them, and CREATOR uses that constructor to rebuild an
 * equal copy.
 */
package com.telletor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AngelInfo implements Parcelable {

    public int uid;
    public String nick;
    public int sex;
    public String avatar;
    public int coinX;
    public int coinY;
    public int guardValue;
    public int type;

    /**
     * Leaves every int at 0 and both strings null, so callers fill the public fields directly
     * before parceling.
     */
    public AngelInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is uid, nick, sex, avatar, guardValue, type, coinX, coinY, which differs
        // from the declaration order. The Parcel constructor reads in exactly this sequence, so
        // any reorder or new field must be changed in both places.
        dest.writeInt(this.uid);
        dest.writeString(this.nick);
        dest.writeInt(this.sex);
        dest.writeString(this.avatar);
        dest.writeInt(this.guardValue);
        dest.writeInt(this.type);
        dest.writeInt(this.coinX);
        dest.writeInt(this.coinY);
    }

    public AngelInfo(Parcel in) {
        this.uid = in.readInt();
        this.nick = in.readString();
        this.sex = in.readInt();
        this.avatar = in.readString();
        this.guardValue = in.readInt();
        this.type = in.readInt();
        this.coinX = in.readInt();
        this.coinY = in.readInt();
    }

    public static final Creator<AngelInfo> CREATOR = new Creator<AngelInfo>() {
        @Override
        public AngelInfo createFromParcel(Parcel source) {
            return new AngelInfo(source);
        }

        @Override
        public AngelInfo[] newArray(int size) {
            return new AngelInfo[size];
        }
    };

}
