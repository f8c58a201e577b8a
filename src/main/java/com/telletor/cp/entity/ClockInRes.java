/*
 * Holds two user IDs plus two nested records from a check-in: DataInfo with the record index,
 * resulting score and card status, and DescInfo with a type and text. Both nested objects are
 * written with writeParcelable and read back with their class loaders, in the order desc, uid,
 * cp_uid, data, which the Parcel constructor must keep.
 */
package com.telletor.cp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ClockInRes implements Parcelable {
    /**
     * Leaves desc and data null; they still parcel, because writeParcelable accepts null.
     */
    public ClockInRes() {}
    /**
     * Three ints, written and read in the order time_slot, score, cart_status.
     */
    public static class DataInfo implements Parcelable {
        public DataInfo() {}
        public int time_slot; //打卡记录下标
        public int score;//打卡后当前亲密度
        public int cart_status;//签卡状态

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(time_slot);
            dest.writeInt(score);
            dest.writeInt(cart_status);
        }

        public DataInfo(Parcel in) {
            time_slot = in.readInt();
            score = in.readInt();
            cart_status = in.readInt();
        }

        public static final Creator<DataInfo> CREATOR = new Creator<DataInfo>() {
            @Override
            public DataInfo createFromParcel(Parcel in) {
                return new DataInfo(in);
            }

            @Override
            public DataInfo[] newArray(int size) {
                return new DataInfo[size];
            }
        };
    }

    /**
     * Carries a type code with its text; nothing in this class interprets the type.
     */
    public static class DescInfo implements Parcelable {
        public DescInfo() {}

        public int type;
        public String text;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(text);
        }

        public DescInfo(Parcel in) {
            type = in.readInt();
            text = in.readString();
        }

        public static final Creator<DescInfo> CREATOR = new Creator<DescInfo>() {
            @Override
            public DescInfo createFromParcel(Parcel in) {
                return new DescInfo(in);
            }

            @Override
            public DescInfo[] newArray(int size) {
                return new DescInfo[size];
            }
        };
    }

    public DescInfo desc;
    public int uid;
    public int cp_uid;
    public DataInfo data;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested objects are written on either side of the two int IDs; reading in another
        // order would take an int where a class name is expected.
        dest.writeParcelable(desc, flags);
        dest.writeInt(uid);
        dest.writeInt(cp_uid);
        dest.writeParcelable(data, flags);
    }

    public ClockInRes(Parcel in) {
        // DescInfo's class loader lets readParcelable resolve the class name written for desc.
        desc = in.readParcelable(DescInfo.class.getClassLoader());
        uid = in.readInt();
        cp_uid = in.readInt();
        data = in.readParcelable(DataInfo.class.getClassLoader());
    }

    public static final Creator<ClockInRes> CREATOR = new Creator<ClockInRes>() {
        @Override
        public ClockInRes createFromParcel(Parcel in) {
            return new ClockInRes(in);
        }

        @Override
        public ClockInRes[] newArray(int size) {
            return new ClockInRes[size];
        }
    };
}
