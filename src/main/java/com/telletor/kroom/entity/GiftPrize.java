/*
 * Carries a gift prize result as an Android Parcelable: type, coins, level and percent as ints,
 * plus the two nicks, the room name, the gift url and the gift count as strings.
 */
package com.telletor.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftPrize implements Parcelable {

    public int prize_type;
    public int prize_coins;
    public int prize_level;
    public int prize_percent;

    public String fromNick;
    public String roomName;

    public String toNick;
    public String giftUrl;
    /**
     * giftNum is a String, not an int, so it goes through writeString and readString.
     */
    public String giftNum;

    public GiftPrize() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four ints and then the five strings, and the Parcel constructor reads them back
     * in exactly this order, so adding or reordering a field means changing both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.prize_type);
        dest.writeInt(this.prize_coins);
        dest.writeInt(this.prize_level);
        dest.writeInt(this.prize_percent);
        dest.writeString(this.fromNick);
        dest.writeString(this.roomName);
        dest.writeString(this.toNick);
        dest.writeString(this.giftUrl);
        dest.writeString(this.giftNum);
    }

    public GiftPrize(Parcel in) {
        this.prize_type = in.readInt();
        this.prize_coins = in.readInt();
        this.prize_level = in.readInt();
        this.prize_percent = in.readInt();
        this.fromNick = in.readString();
        this.roomName = in.readString();
        this.toNick = in.readString();
        this.giftUrl = in.readString();
        this.giftNum = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel, and it
     * delegates to the Parcel constructor.
     */
    public static final Creator<GiftPrize> CREATOR = new Creator<GiftPrize>() {
        @Override
        public GiftPrize createFromParcel(Parcel source) {
            return new GiftPrize(source);
        }

        @Override
        public GiftPrize[] newArray(int size) {
            return new GiftPrize[size];
        }
    };
}
