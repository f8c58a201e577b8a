/*
 * Pairs a height value with a selection flag and carries both across Android Parcels.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HeightItem implements Parcelable {
    public boolean isSelect;//是否选中
    public int heigh;

    public HeightItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes out as one byte (1 or 0) before the int, and the Parcel constructor must
        // read them back in that same order.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.heigh);
    }

    public HeightItem(Parcel in) {
        this.isSelect = in.readByte() != 0;
        this.heigh = in.readInt();
    }

    public static final Parcelable.Creator<HeightItem> CREATOR = new Parcelable.Creator<HeightItem>() {
        @Override
        public HeightItem createFromParcel(Parcel source) {
            return new HeightItem(source);
        }

        @Override
        public HeightItem[] newArray(int size) {
            return new HeightItem[size];
        }
    };
}
