/*
 * Carries a medal's id, type and url across Android Parcels. writeToParcel flattens the three
 * fields, and the Parcel constructor, reached through CREATOR, reads them back.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MedalInfo implements Parcelable {
    public long id;
    public int type;
    public String url;

    public MedalInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order long, int, string must match the read order in MedalInfo(Parcel).
        // Changing one side alone shifts every later field.
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<MedalInfo> CREATOR = new Parcelable.Creator<MedalInfo>() {
        @Override
        public MedalInfo createFromParcel(Parcel source) {
            return new MedalInfo(source);
        }

        @Override
        public MedalInfo[] newArray(int size) {
            return new MedalInfo[size];
        }
    };

    public MedalInfo(Parcel source) {
        id = source.readLong();
        type = source.readInt();
        url = source.readString();
    }
}
