/*
 * Parcelable holder for a guessing question: an int type, an int id, a name and a tips string.
 */
package com.telletor.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GuessQuestionInfo implements Parcelable {

    public int type;
    public int id;
    public String name;
    public String tips;


    /**
     * The no-arg constructor leaves both ints at 0 and both strings null, so callers fill the
     * fields directly.
     */
    public GuessQuestionInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes type, id, name and tips in that order, and the Parcel constructor reads them in the
     * same order, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.tips);
    }

    public GuessQuestionInfo(Parcel in) {
        this.type = in.readInt();
        this.id = in.readInt();
        this.name = in.readString();
        this.tips = in.readString();
    }

    public static final Creator<GuessQuestionInfo> CREATOR = new Creator<GuessQuestionInfo>() {
        @Override
        public GuessQuestionInfo createFromParcel(Parcel source) {
            return new GuessQuestionInfo(source);
        }

        @Override
        public GuessQuestionInfo[] newArray(int size) {
            return new GuessQuestionInfo[size];
        }
    };
}
