/*
 * Parcelable holder for one text string, written and read as a single string.
 */
package com.telletor.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishTxtRes implements Parcelable {
    public String txt;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.txt);
    }

    /**
     * The only constructor takes a Parcel, so instances come from CREATOR or from code that
     * already has a Parcel. A null txt round-trips as null.
     */
    public PublishTxtRes(Parcel in) {
        this.txt = in.readString();
    }

    public static final Creator<PublishTxtRes> CREATOR = new Creator<PublishTxtRes>() {
        @Override
        public PublishTxtRes createFromParcel(Parcel source) {
            return new PublishTxtRes(source);
        }

        @Override
        public PublishTxtRes[] newArray(int size) {
            return new PublishTxtRes[size];
        }
    };
}
