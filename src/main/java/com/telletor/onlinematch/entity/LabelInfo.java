/*
 * Holds one label as plain public fields that can move between Android components as a Parcel or
 * through Java serialization; equality and hashing rest only on the id and label_type pair.
 */
package com.telletor.onlinematch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LabelInfo implements Parcelable, Serializable {
    public int id;

    public int label_type;

    public String label;

    /**
     * 用户id
     */
    public int uid;

    public int intersect;

    /**
     * Labels with the same id and label_type are equal even when their label text, uid or
     * intersect differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LabelInfo labelInfo = (LabelInfo) obj;
        return this.id == labelInfo.id && this.label_type == labelInfo.label_type;
    }

    /**
     * Uses the same two fields as equals, so equal labels always hash alike; for id 5 and
     * label_type 2 this gives (5 + 31) * 31 + 2 = 1118.
     */
    @Override
    public int hashCode() {
        return (id + 31) * 31 + label_type;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one side alone shifts
     * every later value.
     */
    public LabelInfo(Parcel in) {
        id = in.readInt();
        label_type = in.readInt();
        label = in.readString();
        uid = in.readInt();
        intersect = in.readInt();
    }

    public static final Creator<LabelInfo> CREATOR = new Creator<LabelInfo>() {
        @Override
        public LabelInfo createFromParcel(Parcel in) {
            return new LabelInfo(in);
        }

        @Override
        public LabelInfo[] newArray(int size) {
            return new LabelInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(label_type);
        dest.writeString(label);
        dest.writeInt(uid);
        dest.writeInt(intersect);
    }

    public LabelInfo() {
    }
}
