/*
 * Parcelable holder of one user's uid, charm, max, level and url. Its only constructor reads from
 * a Parcel in the order writeToParcel writes, so instances are built through CREATOR or that
 * constructor.
 */
package com.telletor.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CharmInfo implements Parcelable {

    public int uid;
    public int charm;
    public int max;
    public int level;
    public String url;

    public CharmInfo(Parcel in) {
        uid = in.readInt();
        charm = in.readInt();
        max = in.readInt();
        level = in.readInt();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(charm);
        dest.writeInt(max);
        dest.writeInt(level);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<CharmInfo> CREATOR = new Parcelable.Creator<CharmInfo>() {
        @Override
        public CharmInfo createFromParcel(Parcel in) {
            return new CharmInfo(in);
        }

        @Override
        public CharmInfo[] newArray(int size) {
            return new CharmInfo[size];
        }
    };
}
