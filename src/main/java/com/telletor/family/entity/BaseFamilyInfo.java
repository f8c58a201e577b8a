/*
 * Parcelable family summary: id, name, level, current and maximum member counts, and the viewer's
 * RoleInfo. Fields are written and read in the same order, and the role is nested through
 * writeParcelable and readParcelable, so it carries its own class name.
 */
package com.telletor.family.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseFamilyInfo implements Parcelable {
    public int id;
    public String name;
    public int level;
    public int member_num;
    public int member_max_num;
    public RoleInfo role;

    public BaseFamilyInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        level = in.readInt();
        member_num = in.readInt();
        member_max_num = in.readInt();
        // The RoleInfo class loader lets readParcelable resolve the stored class name. A null role
        // that was written earlier reads back as null.
        role = in.readParcelable(RoleInfo.class.getClassLoader());
    }

    public static final Creator<BaseFamilyInfo> CREATOR = new Creator<BaseFamilyInfo>() {
        @Override
        public BaseFamilyInfo createFromParcel(Parcel in) {
            return new BaseFamilyInfo(in);
        }

        @Override
        public BaseFamilyInfo[] newArray(int size) {
            return new BaseFamilyInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.level);
        dest.writeInt(this.member_num);
        dest.writeInt(this.member_max_num);
        // Written last, after the five plain fields, to match the read order in the constructor.
        dest.writeParcelable(this.role, flags);
    }
}
