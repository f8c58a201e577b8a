/*
 * Wraps a gift atlas response, a count, a list of GiftAtlasInfo entries and a share flag, so it
 * can be passed between Android components as a Parcelable.
 */
package com.telletor.gift.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GiftAtlasRes implements Parcelable
{
    public static final Creator<GiftAtlasRes> CREATOR = new Creator()
    {
        @Override
        public GiftAtlasRes createFromParcel(Parcel source)
        {
            return new GiftAtlasRes(source);
        }

        @Override
        public GiftAtlasRes[] newArray(int size)
        {
            return new GiftAtlasRes[size];
        }
    };
    public int count;
    public List<GiftAtlasInfo> gifts;
    public List<Integer> levels;
    public boolean canShare;

    public GiftAtlasRes(Parcel in)
    {
        this.count = in.readInt();
        // Rebuilds the list through GiftAtlasInfo.CREATOR and must sit between count and canShare,
        // matching writeToParcel. A list written as null by writeTypedList comes back as null
        // here, not empty.
        this.gifts = in.createTypedArrayList(GiftAtlasInfo.CREATOR);
        this.canShare = in.readByte() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.count);
        dest.writeTypedList(this.gifts);
        dest.writeByte(this.canShare ? (byte) 1 : (byte) 0);
    }

}
