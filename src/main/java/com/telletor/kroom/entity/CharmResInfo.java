/*
 * Parcelable record of a user with a value and a list of CharmUser entries. Each class reads its
 * fields in the same order it writes them. The outer class nests the list with writeTypedList,
 * which calls each entry's writeToParcel, and rebuilds it with createTypedArrayList through
 * CharmUser.CREATOR.
 */
package com.telletor.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CharmResInfo implements Parcelable {

    public int uid;
    public String nick;
    public String avatar;
    public int value;
    public List<CharmUser> list;

    public CharmResInfo(Parcel in) {
        uid = in.readInt();
        nick = in.readString();
        avatar = in.readString();
        value = in.readInt();
        // A list written as null comes back null, and an empty list comes back as an empty
        // ArrayList.
        list = in.createTypedArrayList(CharmUser.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeInt(value);
        dest.writeTypedList(list);
    }

    public static final Parcelable.Creator<CharmResInfo> CREATOR = new Parcelable.Creator<CharmResInfo>() {
        @Override
        public CharmResInfo createFromParcel(Parcel in) {
            return new CharmResInfo(in);
        }

        @Override
        public CharmResInfo[] newArray(int size) {
            return new CharmResInfo[size];
        }
    };

    /**
     * One list entry with a ranking; like the outer class, it can be created only from a Parcel.
     */
    public static final class CharmUser implements Parcelable {

        public int uid;
        public String nick;
        public String avatar;
        public int value;
        public int ranking;

        public CharmUser(Parcel in) {
            uid = in.readInt();
            nick = in.readString();
            avatar = in.readString();
            value = in.readInt();
            // ranking is read last, matching the last write in writeToParcel.
            ranking = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(uid);
            dest.writeString(nick);
            dest.writeString(avatar);
            dest.writeInt(value);
            dest.writeInt(ranking);
        }

        public static final Creator<CharmUser> CREATOR = new Creator<CharmUser>() {
            @Override
            public CharmUser createFromParcel(Parcel in) {
                return new CharmUser(in);
            }

            @Override
            public CharmUser[] newArray(int size) {
                return new CharmUser[size];
            }
        };

    }

}
