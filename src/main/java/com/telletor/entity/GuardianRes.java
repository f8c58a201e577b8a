/*
 * Parcelable response holding a guardian count, the angel's uid and value, and a list of
 * GuardianInfo entries. Writing sends the three ints and then the list through writeTypedList.
 * Reading rebuilds the list with GuardianInfo.CREATOR, so the outer and nested classes must agree
 * on the layout. GuardianInfo writes and reads its seven fields in its own fixed sequence.
 */
package com.telletor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GuardianRes implements Parcelable {

    public int guardianCnt;
    public int angelUid;
    public int angelValue;
    /**
     * May be null: writeTypedList then writes a null marker, and createTypedArrayList returns null
     * for it, so readers must allow for a null list.
     */
    public List<GuardianInfo> list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.guardianCnt);
        dest.writeInt(this.angelUid);
        dest.writeInt(this.angelValue);
        // Elements are written without their class name, so reading depends on
        // GuardianInfo.CREATOR matching the element type.
        dest.writeTypedList(this.list);
    }

    public GuardianRes(Parcel in) {
        this.guardianCnt = in.readInt();
        this.angelUid = in.readInt();
        this.angelValue = in.readInt();
        this.list = in.createTypedArrayList(GuardianInfo.CREATOR);
    }

    public static final Creator<GuardianRes> CREATOR = new Creator<GuardianRes>() {
        @Override
        public GuardianRes createFromParcel(Parcel source) {
            return new GuardianRes(source);
        }

        @Override
        public GuardianRes[] newArray(int size) {
            return new GuardianRes[size];
        }
    };

    public static class GuardianInfo implements Parcelable {

        public int uid;
        public int age;
        public String nick;
        public int sex;
        public String avatar;
        public int guardValue;
        public String area;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.uid);
            dest.writeString(this.nick);
            dest.writeInt(this.sex);
            dest.writeString(this.avatar);
            dest.writeInt(this.guardValue);
            dest.writeString(this.area);
            dest.writeInt(this.age);
        }

        /**
         * A no-arg constructor, so entries can be built by hand before being parceled.
         */
        public GuardianInfo() {}

        public GuardianInfo(Parcel in) {
            this.uid = in.readInt();
            this.nick = in.readString();
            this.sex = in.readInt();
            this.avatar = in.readString();
            this.guardValue = in.readInt();
            this.area = in.readString();
            this.age = in.readInt();
        }

        public static final Creator<GuardianInfo> CREATOR = new Creator<GuardianInfo>() {
            @Override
            public GuardianInfo createFromParcel(Parcel source) {
                return new GuardianInfo(source);
            }

            @Override
            public GuardianInfo[] newArray(int size) {
                return new GuardianInfo[size];
            }
        };
    }

}
