/*
 * Parcels two settings objects: one FinishScaleInfo holding sixteen named int values, and a list
 * of FinishScoreInfo rows of score, like and add_like. The outer class is built only from a
 * Parcel. It writes finish_scale as a nested Parcelable and finish_score as a typed list, and its
 * constructor reads them back in that order, using the nested type's class loader or CREATOR.
 */
package com.telletor.account.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FinishScaleConfInfo implements Parcelable {

    public FinishScaleInfo finish_scale;
    public List<FinishScoreInfo> finish_score;

    public FinishScaleConfInfo(Parcel in) {
        // writeParcelable records the class name before the fields, so readParcelable needs a
        // class loader that can find FinishScaleInfo. A null finish_scale is written as a null
        // marker and reads back as null.
        finish_scale = in.readParcelable(FinishScaleInfo.class.getClassLoader());
        // Read after finish_scale because writeToParcel writes the list second; the Parcel has no
        // field tags, only position.
        finish_score = in.createTypedArrayList(FinishScoreInfo.CREATOR);
    }

    public static final Creator<FinishScaleConfInfo> CREATOR = new Creator<FinishScaleConfInfo>() {
        @Override
        public FinishScaleConfInfo createFromParcel(Parcel in) {
            return new FinishScaleConfInfo(in);
        }

        @Override
        public FinishScaleConfInfo[] newArray(int size) {
            return new FinishScaleConfInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(finish_scale, flags);
        dest.writeTypedList(finish_score);
    }

    /**
     * Sixteen int fields with no logic. The one rule is that the Parcel constructor and
     * writeToParcel walk them in the same sequence, base first and body last.
     */
    public static class FinishScaleInfo implements Parcelable {

        public int base;
        public int interest;
        public int about_me;
        public int ideal_label;
        public int backPhoto;
        public int friend_goal;
        public int content;
        public int area;
        public int job;
        public int smoke;
        public int drink;
        public int bodybuilding;
        public int pet;
        public int school;
        public int height;
        public int body;

        /**
         * Leaves every value at 0, for callers that fill the fields directly.
         */
        public FinishScaleInfo() {}

        /**
         * Adding a field means inserting one readInt here and one writeInt in writeToParcel at the
         * same position; otherwise every later value shifts by one slot.
         */
        public FinishScaleInfo(Parcel in) {
            base = in.readInt();
            interest = in.readInt();
            about_me = in.readInt();
            ideal_label = in.readInt();
            backPhoto = in.readInt();
            friend_goal = in.readInt();
            content = in.readInt();
            area = in.readInt();
            job = in.readInt();
            smoke = in.readInt();
            drink = in.readInt();
            bodybuilding = in.readInt();
            pet = in.readInt();
            school = in.readInt();
            height = in.readInt();
            body = in.readInt();
        }

        public static final Creator<FinishScaleInfo> CREATOR = new Creator<FinishScaleInfo>() {
            @Override
            public FinishScaleInfo createFromParcel(Parcel in) {
                return new FinishScaleInfo(in);
            }

            @Override
            public FinishScaleInfo[] newArray(int size) {
                return new FinishScaleInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(base);
            dest.writeInt(interest);
            dest.writeInt(about_me);
            dest.writeInt(ideal_label);
            dest.writeInt(backPhoto);
            dest.writeInt(friend_goal);
            dest.writeInt(content);
            dest.writeInt(area);
            dest.writeInt(job);
            dest.writeInt(smoke);
            dest.writeInt(drink);
            dest.writeInt(bodybuilding);
            dest.writeInt(pet);
            dest.writeInt(school);
            dest.writeInt(height);
            dest.writeInt(body);
        }
    }

    /**
     * Three ints per row. Rows are parceled through the outer class's typed list, so each row
     * writes no class name, only score, like and add_like.
     */
    public static class FinishScoreInfo implements Parcelable {

        public int score;
        public int like;
        public int add_like;

        public FinishScoreInfo() {}

        public FinishScoreInfo(Parcel in) {
            score = in.readInt();
            like = in.readInt();
            add_like = in.readInt();
        }

        public static final Creator<FinishScoreInfo> CREATOR = new Creator<FinishScoreInfo>() {
            @Override
            public FinishScoreInfo createFromParcel(Parcel in) {
                return new FinishScoreInfo(in);
            }

            @Override
            public FinishScoreInfo[] newArray(int size) {
                return new FinishScoreInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(score);
            dest.writeInt(like);
            dest.writeInt(add_like);
        }
    }
}
