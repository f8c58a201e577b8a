/*
 * A Parcelable result that carries three intimacy values (a limit, a level and a name) plus a list
 * of nested UserInfo records, each with an id, an intimacy value, an is_love flag, a nickname, an
 * avatar and a sex value. Both classes rebuild themselves from a Parcel in the same field order
 * their writeToParcel uses, and the outer class delegates the list to UserInfo.CREATOR.
 */
package com.telletor.cp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NotCPUserRes implements Parcelable {

    public int intimacy_limit;
    public List<UserInfo> friendList;
    public int intimacy_level;
    public String intimacy_name;// 亲密度名称

    public NotCPUserRes() {}

    /**
     * Reads must follow writeToParcel's order exactly (int limit, string name, int level, then the
     * list). Swapping any two breaks every later read.
     */
    public NotCPUserRes(Parcel in) {
        intimacy_limit = in.readInt();
        intimacy_name = in.readString();
        intimacy_level = in.readInt();
        // If writeTypedList was given a null list, createTypedArrayList returns null, so
        // friendList can still be null after a round trip.
        friendList = in.createTypedArrayList(UserInfo.CREATOR);
    }

    public static final Creator<NotCPUserRes> CREATOR = new Creator<NotCPUserRes>() {
        @Override
        public NotCPUserRes createFromParcel(Parcel in) {
            return new NotCPUserRes(in);
        }

        @Override
        public NotCPUserRes[] newArray(int size) {
            return new NotCPUserRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(intimacy_limit);
        dest.writeString(intimacy_name);
        dest.writeInt(intimacy_level);
        dest.writeTypedList(friendList);
    }

    /**
     * Each list entry is written and read with this class's own order: fuid, intimacy, is_love,
     * nick, avatar, sex. The constructor and writeToParcel must change together.
     */
    public static class UserInfo implements Parcelable {
        public int fuid;
        public int intimacy;
        public int is_love;
        public String nick;
        public String avatar;
        public int sex;

        public UserInfo() {}

        public UserInfo(Parcel in) {
            fuid = in.readInt();
            intimacy = in.readInt();
            is_love = in.readInt();
            nick = in.readString();
            avatar = in.readString();
            sex = in.readInt();
        }

        public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
            @Override
            public UserInfo createFromParcel(Parcel in) {
                return new UserInfo(in);
            }

            @Override
            public UserInfo[] newArray(int size) {
                return new UserInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(fuid);
            dest.writeInt(intimacy);
            dest.writeInt(is_love);
            dest.writeString(nick);
            dest.writeString(avatar);
            dest.writeInt(sex);
        }
    }
}
