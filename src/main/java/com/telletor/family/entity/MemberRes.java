/*
 * Parcelable wrapper around one list of MemberInfo, written with writeTypedList and rebuilt
 * through MemberInfo.CREATOR. A null list round-trips as null and an empty list as empty.
 */
package com.telletor.family.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MemberRes implements Parcelable {

    public List<MemberInfo> list;

    public MemberRes(Parcel in) {
        list = in.createTypedArrayList(MemberInfo.CREATOR);
    }

    public static final Creator<MemberRes> CREATOR = new Creator<MemberRes>() {
        @Override
        public MemberRes createFromParcel(Parcel in) {
            return new MemberRes(in);
        }

        @Override
        public MemberRes[] newArray(int size) {
            return new MemberRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

}
