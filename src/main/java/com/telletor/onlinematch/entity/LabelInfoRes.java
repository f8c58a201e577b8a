/*
 * Wraps a list of LabelInfo so the whole list can travel as one Parcel, with each element written
 * and read in LabelInfo's own parcel format.
 */
package com.telletor.onlinematch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LabelInfoRes implements Parcelable {

    public List<LabelInfo> user_label;

    public LabelInfoRes() {
    }

    public LabelInfoRes(Parcel in) {
        // Rebuilds every element through LabelInfo.CREATOR, which pairs with writeTypedList in
        // writeToParcel.
        user_label = in.createTypedArrayList(LabelInfo.CREATOR);
    }

    public static final Creator<LabelInfoRes> CREATOR = new Creator<LabelInfoRes>() {
        @Override
        public LabelInfoRes createFromParcel(Parcel in) {
            return new LabelInfoRes(in);
        }

        @Override
        public LabelInfoRes[] newArray(int size) {
            return new LabelInfoRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(user_label);
    }
}
