/*
 * Adds two follow flags to NewUserItem and carries them across Android Parcels, writing each
 * boolean as one byte (1 or 0) and reading them back in the same order.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FocusUser extends NewUserItem implements Parcelable {
    public boolean isEachFocus;
    public boolean isFocus;

    public FocusUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isEachFocus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFocus ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads isEachFocus before isFocus; this order must match writeToParcel or the two flags swap.
     */
    public FocusUser(Parcel in) {
        this.isEachFocus = in.readByte() != 0;
        this.isFocus = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FocusUser> CREATOR = new Parcelable.Creator<FocusUser>() {
        @Override
        public FocusUser createFromParcel(Parcel source) {
            return new FocusUser(source);
        }

        @Override
        public FocusUser[] newArray(int size) {
            return new FocusUser[size];
        }
    };
}
