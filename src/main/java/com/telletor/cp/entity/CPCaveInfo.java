/*
 * Bundles two user IDs with their profiles, several time values, counters, a rank flag, background
 * image URLs, a level record and a ring record for passing through Parcels. The nested UserInfo,
 * CpLvInfo and RingInfo objects are written with writeParcelable and read back with their own
 * class loaders. writeToParcel and the Parcel constructor share one field order that differs from
 * declaration order, and the boolean isRankHidden travels as a single byte.
 */
package com.telletor.cp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CPCaveInfo implements Parcelable {
    /**
     * Holds an ID, nickname and avatar, written and read in the order uid, nick, avatar.
     */
    public static class UserInfo implements Parcelable{
        public int uid;
        public String nick;
        public String avatar;

        public UserInfo(){};

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(uid);
            dest.writeString(nick);
            dest.writeString(avatar);
        }

        public UserInfo(Parcel in) {
            uid = in.readInt();
            nick = in.readString();
            avatar = in.readString();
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
    }

    /**
     * A level record with private fields behind getters and setters; its Parcel order is lv,
     * score, name, next_score.
     */
    public static class CpLvInfo implements Parcelable {

        private int lv;
        private int score;
        private String name;
        private int next_score;
        public CpLvInfo() {}
        public CpLvInfo(Parcel in) {
            lv = in.readInt();
            score = in.readInt();
            name = in.readString();
            next_score = in.readInt();
        }

        public static final Creator<CpLvInfo> CREATOR = new Creator<CpLvInfo>() {
            @Override
            public CpLvInfo createFromParcel(Parcel in) {
                return new CpLvInfo(in);
            }

            @Override
            public CpLvInfo[] newArray(int size) {
                return new CpLvInfo[size];
            }
        };

        public int getLv() {
            return lv;
        }

        public void setLv(int lv) {
            this.lv = lv;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNext_score() {
            return next_score;
        }

        public void setNext_score(int next_score) {
            this.next_score = next_score;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(lv);
            dest.writeInt(score);
            dest.writeString(name);
            dest.writeInt(next_score);
        }
    }

    public int cp_id;
    public long cp_time;
    public long cp_btime;//绑定成功的时间

    public int uid;
    public UserInfo ownerInfo;
    public int cp_uid;
    public UserInfo cpInfo;

    public int sweet_value;
    public int cp_month_rank;
    public String cp_house_bg; //牵牵小屋背景图
    public String cp_homepage_bg; //牵牵小屋列表背景图
    public int cp_days;
    public CpLvInfo cp_lv_info;
    public RingInfo ring_info; //正在使用的钻戒
    public int clock_in_status;
    public int end_cp_cost;//解除cp关系消耗的金币
    public boolean isRankHidden;//是否是隐身排名

    /**
     * Leaves the nested objects null; writeParcelable accepts null, and readParcelable then
     * returns null.
     */
    public CPCaveInfo(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven numeric fields and the flag byte go first, then the three nested objects, then the
        // remaining fields; the constructor must read in this exact order.
        dest.writeInt(cp_id);
        dest.writeInt(uid);
        dest.writeInt(cp_uid);
        dest.writeLong(cp_time);
        dest.writeInt(sweet_value);
        dest.writeInt(end_cp_cost);
        dest.writeInt(cp_days);
        // Sent as one byte, 1 for true and 0 for false; the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (isRankHidden ? 1: 0));
        dest.writeInt(clock_in_status);
        // writeParcelable stores each object's class name before its fields, so the reader can
        // rebuild it with that class's CREATOR.
        dest.writeParcelable(ring_info, flags);
        dest.writeParcelable(ownerInfo, flags);
        dest.writeParcelable(cpInfo, flags);

        dest.writeInt(cp_month_rank);
        dest.writeString(cp_house_bg);
        dest.writeString(cp_homepage_bg);
        dest.writeLong(cp_btime);
        // cp_lv_info is written last; a field added after it must also be read after it.
        dest.writeParcelable(cp_lv_info, flags);
    }

    public CPCaveInfo(Parcel in) {
        cp_id = in.readInt();
        uid = in.readInt();
        cp_uid = in.readInt();
        cp_time = in.readLong();
        sweet_value = in.readInt();
        end_cp_cost = in.readInt();
        cp_days = in.readInt();
        isRankHidden = in.readByte() != 0;
        clock_in_status = in.readInt();
        // Each nested read passes that type's class loader, which is used to resolve the class
        // name stored by writeParcelable.
        ring_info = in.readParcelable(RingInfo.class.getClassLoader());
        ownerInfo = in.readParcelable(UserInfo.class.getClassLoader());
        cpInfo = in.readParcelable(UserInfo.class.getClassLoader());

        cp_month_rank = in.readInt();
        cp_house_bg = in.readString();
        cp_homepage_bg = in.readString();
        cp_btime = in.readLong();
        cp_lv_info = in.readParcelable(CpLvInfo.class.getClassLoader());
    }

    public static final Creator<CPCaveInfo> CREATOR = new Creator<CPCaveInfo>() {
        @Override
        public CPCaveInfo createFromParcel(Parcel in) {
            return new CPCaveInfo(in);
        }

        @Override
        public CPCaveInfo[] newArray(int size) {
            return new CPCaveInfo[size];
        }
    };
}
