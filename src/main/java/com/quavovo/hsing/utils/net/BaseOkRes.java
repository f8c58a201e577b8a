/*
 * Minimal response holding a success flag and a result code, with a check for each, and able to
 * travel through an Android Parcel.
 */
package com.quavovo.hsing.utils.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.utils.Keep;

public class BaseOkRes implements Parcelable {

    @Keep
    public int is_ok;
    @Keep
    public int rescode = Integer.MIN_VALUE;

    public boolean resOk() {
        // Only is_ok equal to 1 counts as success; the default 0 is a failure.
        return is_ok == 1;
    }

    public boolean rescodeOk(int code) {
        return rescode == code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as is_ok then rescode; the Parcel constructor must read them back in that same
        // order.
        dest.writeInt(this.is_ok);
        dest.writeInt(this.rescode);
    }

    public BaseOkRes() {
    }

    public BaseOkRes(Parcel in) {
        this.is_ok = in.readInt();
        this.rescode = in.readInt();
    }

    public static final Parcelable.Creator<BaseOkRes> CREATOR = new Parcelable.Creator<BaseOkRes>() {
        @Override
        public BaseOkRes createFromParcel(Parcel source) {
            return new BaseOkRes(source);
        }

        @Override
        public BaseOkRes[] newArray(int size) {
            return new BaseOkRes[size];
        }
    };
}
