/*
 * Carries a question entry as a key, a value and an optional list of SelectInfo choices, each
 * choice an int id with text. Both classes declare only a Parcel constructor, so in the code here
 * instances come from CREATOR. writeToParcel and the constructors share one field order, and the
 * list travels as a typed list read back through SelectInfo.CREATOR.
 */
package com.telletor.account.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExtraQuestionInfo implements Parcelable {
    public String key;
    public String value;

    public List<SelectInfo> select;

    public ExtraQuestionInfo(Parcel in) {
        key = in.readString();
        value = in.readString();
        // A null list written by writeTypedList reads back as null here, not as an empty list.
        select = in.createTypedArrayList(SelectInfo.CREATOR);
    }

    public static final Creator<ExtraQuestionInfo> CREATOR = new Creator<ExtraQuestionInfo>() {
        @Override
        public ExtraQuestionInfo createFromParcel(Parcel in) {
            return new ExtraQuestionInfo(in);
        }

        @Override
        public ExtraQuestionInfo[] newArray(int size) {
            return new ExtraQuestionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeTypedList(select);
    }

    public static class SelectInfo implements Parcelable {
        public int id;
        public String txt;

        /**
         * Reads id then txt, matching the writeToParcel below.
         */
        public SelectInfo(Parcel in) {
            id = in.readInt();
            txt = in.readString();
        }

        public static final Creator<SelectInfo> CREATOR = new Creator<SelectInfo>() {
            @Override
            public SelectInfo createFromParcel(Parcel in) {
                return new SelectInfo(in);
            }

            @Override
            public SelectInfo[] newArray(int size) {
                return new SelectInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(txt);
        }
    }
}
