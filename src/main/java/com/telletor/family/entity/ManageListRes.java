/*
 * Parcelable response describing family management: a FamilyManageInfo with slot limits and the
 * owner, plus deputy and assistant lists of MemberInfo. Reading and writing follow the order
 * family, deputy list, assistant list. FamilyManageInfo nests its owner through writeParcelable,
 * so each level must keep its sequence to decode.
 */
package com.telletor.family.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ManageListRes implements Parcelable {

    public FamilyManageInfo family;
    public List<MemberInfo> deputy_list;
    public List<MemberInfo> assistant_list;

    public ManageListRes(Parcel in) {
        family = in.readParcelable(FamilyManageInfo.class.getClassLoader());
        // Both lists use MemberInfo.CREATOR and are read back to back, so the first typed list
        // read is the deputies and the second is the assistants.
        deputy_list = in.createTypedArrayList(MemberInfo.CREATOR);
        assistant_list = in.createTypedArrayList(MemberInfo.CREATOR);
    }

    public static final Creator<ManageListRes> CREATOR = new Creator<ManageListRes>() {
        @Override
        public ManageListRes createFromParcel(Parcel in) {
            return new ManageListRes(in);
        }

        @Override
        public ManageListRes[] newArray(int size) {
            return new ManageListRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The family goes first, with its class name, so the constructor's readParcelable call
        // lines up with it.
        dest.writeParcelable(family, flags);
        dest.writeTypedList(deputy_list);
        dest.writeTypedList(assistant_list);
    }

    public static class FamilyManageInfo implements Parcelable {

        public int deputy_max_num;
        public int assistant_max_num;
        public MemberInfo owner;

        public FamilyManageInfo(Parcel in) {
            deputy_max_num = in.readInt();
            assistant_max_num = in.readInt();
            // readParcelable resolves the owner's type from the class name written alongside it,
            // using the class loader passed here. A null owner reads back as null.
            owner = in.readParcelable(RoleInfo.class.getClassLoader());
        }

        public static final Creator<FamilyManageInfo> CREATOR = new Creator<FamilyManageInfo>() {
            @Override
            public FamilyManageInfo createFromParcel(Parcel in) {
                return new FamilyManageInfo(in);
            }

            @Override
            public FamilyManageInfo[] newArray(int size) {
                return new FamilyManageInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.deputy_max_num);
            dest.writeInt(this.assistant_max_num);
            dest.writeParcelable(this.owner, flags);
        }
    }

}
