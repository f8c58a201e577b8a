/*
 * Gift ranking response made of two int totals, the owner's own GiftRankInfo entry and the ranked
 * list. The two GiftRankInfo parts are nested with different Parcel calls.
 */
package com.telletor.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GiftRankRes implements Parcelable {
    public int senders;
    public int charm;
    public GiftRankInfo owner_rank;
    public List<GiftRankInfo> rank_list;

    public GiftRankRes() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.senders);
        dest.writeInt(this.charm);
        // writeParcelable stores the class name along with the object, so owner_rank can be null
        // and reads back as null.
        dest.writeParcelable(this.owner_rank, flags);
        // writeTypedList writes no class names, so the list must be read back with
        // GiftRankInfo.CREATOR; a null list reads back as null.
        dest.writeTypedList(this.rank_list);
    }

    public GiftRankRes(Parcel in) {
        this.senders = in.readInt();
        this.charm = in.readInt();
        this.owner_rank = in.readParcelable(GiftRankInfo.class.getClassLoader());
        this.rank_list = in.createTypedArrayList(GiftRankInfo.CREATOR);
    }

    public static final Creator<GiftRankRes> CREATOR = new Creator<GiftRankRes>() {
        @Override
        public GiftRankRes createFromParcel(Parcel source) {
            return new GiftRankRes(source);
        }

        @Override
        public GiftRankRes[] newArray(int size) {
            return new GiftRankRes[size];
        }
    };
}
