/*
 * Wraps a list of RingInfo records for Parcel transfer, writing it with writeTypedList and
 * rebuilding it through RingInfo.CREATOR; a null list comes back null.
 */
package com.telletor.cp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CPRingRes implements Parcelable {
    /**
     * Leaves ring_list null until it is assigned.
     */
    public CPRingRes() {}

    public List<RingInfo> ring_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(ring_list);
    }

    public CPRingRes(Parcel in) {
        ring_list = in.createTypedArrayList(RingInfo.CREATOR);
    }

    public static final Creator<CPRingRes> CREATOR = new Creator<CPRingRes>() {
        @Override
        public CPRingRes createFromParcel(Parcel in) {
            return new CPRingRes(in);
        }

        @Override
        public CPRingRes[] newArray(int size) {
            return new CPRingRes[size];
        }
    };
}
