/*
 * Wraps the gift list for Parcel transfer, writing it with writeTypedList and rebuilding each
 * GiftInfo through GiftInfo.CREATOR; a null list comes back null.
 */
package com.telletor.cp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GiftRes implements Parcelable {
    /**
     * Leaves gift_list null until it is assigned.
     */
    public GiftRes() {}

    public List<GiftInfo> gift_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(gift_list);
    }

    public GiftRes(Parcel in) {
        gift_list = in.createTypedArrayList(GiftInfo.CREATOR);
    }

    public static final Creator<GiftRes> CREATOR = new Creator<GiftRes>() {
        @Override
        public GiftRes createFromParcel(Parcel in) {
            return new GiftRes(in);
        }

        @Override
        public GiftRes[] newArray(int size) {
            return new GiftRes[size];
        }
    };
}
