/*
 * Parcelable response pairing a list of ApplyInfo entries with one FamilyInfo. The outer class
 * writes the list first and the family second, and reading follows the same order. FamilyInfo and
 * ApplyInfo each keep their own field sequence, and ApplyInfo carries its selectClient flag as a
 * byte.
 */
package com.telletor.family.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ApplyRes implements Parcelable {

    public List<ApplyInfo> list;
    public FamilyInfo family;

    public ApplyRes(Parcel in) {
        list = in.createTypedArrayList(ApplyInfo.CREATOR);
        // readParcelable needs this class loader to find FamilyInfo's CREATOR from the class name
        // that writeParcelable stored. A null family round-trips as null.
        family = in.readParcelable(FamilyInfo.class.getClassLoader());
    }

    public static final Creator<ApplyRes> CREATOR = new Creator<ApplyRes>() {
        @Override
        public ApplyRes createFromParcel(Parcel in) {
            return new ApplyRes(in);
        }

        @Override
        public ApplyRes[] newArray(int size) {
            return new ApplyRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
        // writeParcelable stores the class name before the fields, unlike writeTypedList above,
        // which matches the readParcelable call in the constructor.
        dest.writeParcelable(family, flags);
    }

    public static class FamilyInfo implements Parcelable {
        public int id;
        public String name;
        public int surplus_num;

        public FamilyInfo(Parcel in) {
            id = in.readInt();
            name = in.readString();
            surplus_num = in.readInt();
        }

        public static final Creator<FamilyInfo> CREATOR = new Creator<FamilyInfo>() {
            @Override
            public FamilyInfo createFromParcel(Parcel in) {
                return new FamilyInfo(in);
            }

            @Override
            public FamilyInfo[] newArray(int size) {
                return new FamilyInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeInt(surplus_num);
        }
    }

    public static class ApplyInfo implements Parcelable {
        public int uid;
        public int family_id;
        public long logintime;
        public String nick;
        public String avatar;
        public int sex;
        public int wealth_lv;
        public int noble_level;
        public List<String> medal;
        public boolean selectClient = false;

        public ApplyInfo(Parcel in) {
            uid = in.readInt();
            family_id = in.readInt();
            logintime = in.readLong();
            nick = in.readString();
            avatar = in.readString();
            sex = in.readInt();
            // The medal list sits between sex and wealth_lv, at the same position as
            // writeStringList. A null list comes back as null.
            medal = in.createStringArrayList();
            wealth_lv = in.readInt();
            noble_level = in.readInt();
            // The flag travels as a byte, 1 for true and 0 for false. Any nonzero byte reads back
            // as true.
            selectClient = in.readByte() != 0;
        }

        public static final Creator<ApplyInfo> CREATOR = new Creator<ApplyInfo>() {
            @Override
            public ApplyInfo createFromParcel(Parcel in) {
                return new ApplyInfo(in);
            }

            @Override
            public ApplyInfo[] newArray(int size) {
                return new ApplyInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The sequence uid, family_id, logintime, nick, avatar, sex, medal, wealth_lv,
            // noble_level, selectClient must match the Parcel constructor field for field.
            // logintime is a long, so it uses writeLong and readLong.
            dest.writeInt(uid);
            dest.writeInt(family_id);
            dest.writeLong(logintime);
            dest.writeString(nick);
            dest.writeString(avatar);
            dest.writeInt(sex);
            dest.writeStringList(medal);
            dest.writeInt(wealth_lv);
            dest.writeInt(noble_level);
            dest.writeByte((byte) (selectClient ? 1 : 0));
        }
    }

}
