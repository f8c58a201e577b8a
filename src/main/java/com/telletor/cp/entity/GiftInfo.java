/*
 * Describes one gift as a Parcelable: ID, count, name, currency type, price and image. The Parcel
 * order is gid, gift_num, name, currency, price, image, so image goes last although it is declared
 * first, and the Parcel constructor must follow that order.
 */
package com.telletor.cp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftInfo implements Parcelable {
    /**
     * Leaves strings null and numbers zero until they are set.
     */
    public GiftInfo() {}

    public String image;
    public int gid;//礼物id
    public int gift_num;//礼物个数
    public String name;//名称
    public int currency;//货币类型
    public int price;//价格

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gid);
        dest.writeInt(gift_num);
        dest.writeString(name);
        dest.writeInt(currency);
        dest.writeInt(price);
        dest.writeString(image);
    }

    public GiftInfo(Parcel in) {
        gid = in.readInt();
        gift_num = in.readInt();
        name = in.readString();
        currency = in.readInt();
        price = in.readInt();
        image = in.readString();
    }

    public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel in) {
            return new GiftInfo(in);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };

}
