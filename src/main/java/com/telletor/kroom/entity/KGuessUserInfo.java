/*
 * Parcelable record of a guessing participant that holds a user id, a score and a status as three
 * ints.
 */
package com.telletor.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KGuessUserInfo implements Parcelable {
    public int uid;
    public int score;
    public int status;


    public KGuessUserInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes uid, score and status, and the Parcel constructor reads them in the same order. All
     * three are ints, so a mismatch would swap values without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeInt(this.score);
        dest.writeInt(this.status);
    }

    public KGuessUserInfo(Parcel in) {
        this.uid = in.readInt();
        this.score = in.readInt();
        this.status = in.readInt();
    }

    public static final Creator<KGuessUserInfo> CREATOR = new Creator<KGuessUserInfo>() {
        @Override
        public KGuessUserInfo createFromParcel(Parcel source) {
            return new KGuessUserInfo(source);
        }

        @Override
        public KGuessUserInfo[] newArray(int size) {
            return new KGuessUserInfo[size];
        }
    };
}
