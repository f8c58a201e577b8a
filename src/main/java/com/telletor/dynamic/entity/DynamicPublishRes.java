/*
 * Parcelable result of publishing a post, holding a url, an id, a censor flag and the published
 * item.
 */
package com.telletor.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.model.DynamicItem;

public class DynamicPublishRes implements Parcelable {
    public String url;
    public int id;
    /**
     * Sent as one byte: true is written as 1 and false as 0. Any nonzero byte reads back as true.
     */
    public boolean addCensorStatus;

    public DynamicItem info;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.id);
        dest.writeByte(this.addCensorStatus ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read url, id and the flag in exactly the order that writeToParcel wrote them.
     */
    public DynamicPublishRes(Parcel in) {
        this.url = in.readString();
        this.id = in.readInt();
        this.addCensorStatus = in.readByte() != 0;
    }

    public static final Creator<DynamicPublishRes> CREATOR = new Creator<DynamicPublishRes>() {
        @Override
        public DynamicPublishRes createFromParcel(Parcel source) {
            return new DynamicPublishRes(source);
        }

        @Override
        public DynamicPublishRes[] newArray(int size) {
            return new DynamicPublishRes[size];
        }
    };
}
