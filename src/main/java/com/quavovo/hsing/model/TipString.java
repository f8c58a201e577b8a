/*
 * Parcelable tip entry with a text, a type, a room type and a create flag; TYPE_HEAD_TIP and
 * TYPE_BLANK_TIP are the two type values declared here.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TipString implements Parcelable {
    public String desc;
    public boolean isShowCreate;
    public int roomType;
    
    public int type;
    public static final int TYPE_HEAD_TIP = 0;
    public static final int TYPE_BLANK_TIP = 1;
    public KRoom kRoom;

    /**
     * Leaves desc null, the ints 0 and the flag false.
     */
    public TipString(){
    }
    /**
     * Reads desc, type, roomType and then the flag byte, the order writeToParcel uses; any
     * non-zero byte gives true.
     */
    public TipString(Parcel in) {
        desc = in.readString();
        type = in.readInt();
        roomType = in.readInt();
        isShowCreate = in.readByte()!=0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desc);
        dest.writeInt(type);
        dest.writeInt(roomType);
        dest.writeByte((byte) (isShowCreate ? 1 : 0));
    }

    public static final Creator<TipString> CREATOR = new Creator<TipString>() {
        @Override
        public TipString createFromParcel(Parcel in) {
            return new TipString(in);
        }

        @Override
        public TipString[] newArray(int size) {
            return new TipString[size];
        }
    };

}
