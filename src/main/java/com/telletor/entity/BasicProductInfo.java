/*
 * Parcelable holder for a product's type, count, image and name. The constructor reads the two
 * ints and then the two strings in the order writeToParcel writes them, and CREATOR uses that
 * constructor to unpack instances.
 */
package com.telletor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BasicProductInfo implements Parcelable {
    public int type;
    public int num;
    public String image;
    public String name;

    /**
     * The only constructor takes a Parcel, so instances come from CREATOR or from a Parcel the
     * caller already holds.
     */
    public BasicProductInfo(Parcel in) {
        type = in.readInt();
        num = in.readInt();
        image = in.readString();
        name = in.readString();
    }

    public static final Creator<BasicProductInfo> CREATOR = new Creator<BasicProductInfo>() {
        @Override
        public BasicProductInfo createFromParcel(Parcel in) {
            return new BasicProductInfo(in);
        }

        @Override
        public BasicProductInfo[] newArray(int size) {
            return new BasicProductInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(num);
        dest.writeString(image);
        dest.writeString(name);
    }
}
