/*
 * One entry in a gift ranking, holding user id, score, nick, avatar and rank. It is written to and
 * read from a Parcel in a fixed order, and GiftRankRes nests it both singly and in a list.
 */
package com.telletor.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftRankInfo implements Parcelable {
    public int uid;
    public int score;
    public String nick;
    public String avatar;
    public int rank;

    public GiftRankInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is int, int, string, string, int, and the Parcel constructor reads it back
        // in the same order. Swapping reads would assign values to the wrong fields.
        dest.writeInt(this.uid);
        dest.writeInt(this.score);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeInt(this.rank);
    }

    public GiftRankInfo(Parcel in) {
        this.uid = in.readInt();
        this.score = in.readInt();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.rank = in.readInt();
    }

    public static final Creator<GiftRankInfo> CREATOR = new Creator<GiftRankInfo>() {
        @Override
        public GiftRankInfo createFromParcel(Parcel source) {
            return new GiftRankInfo(source);
        }

        @Override
        public GiftRankInfo[] newArray(int size) {
            return new GiftRankInfo[size];
        }
    };
}
