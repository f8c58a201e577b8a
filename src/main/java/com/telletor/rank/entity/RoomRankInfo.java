/*
 * Room ranking entry that can be passed through an Android Parcel: room revenue, rank, cover,
 * name, host nick, id, a nested LevelInfoBean and a Serializable HiddenInfoDTO. writeToParcel and
 * the Parcel constructor agree on one fixed sequence of primitives and strings followed by the
 * level info. LevelInfoBean parcels itself the same way through its own CREATOR.
 */
package com.telletor.rank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RoomRankInfo implements Parcelable {

    public int popular; // 房间流水
    /**
     * Also reachable via getLevelInfo and setLevelInfo; it may be null, which writeParcelable and
     * readParcelable carry through as null.
     */
    public LevelInfoBean levelInfo;
    public int rank; // 房间排名
    public String pic_url; // 房间封面
    public String rname; // 房间名称
    public String nick; // 主播昵称
    public int rid; // 房间id
    public HiddenInfoDTO hidden_info;

    public LevelInfoBean getLevelInfo() {
        return levelInfo;
    }

    public void setLevelInfo(LevelInfoBean levelInfo) {
        this.levelInfo = levelInfo;
    }

    public RoomRankInfo() {
    }

    /**
     * Room level details: level, need, a float progress jindu and a medal string, parceled in that
     * order.
     */
    public static class LevelInfoBean implements Parcelable{

        public int level; // 房间等级
        public int need;
        public float jindu; // 进度
        public String medal; // 奖章

        public LevelInfoBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.level);
            dest.writeInt(this.need);
            dest.writeFloat(this.jindu);
            dest.writeString(this.medal);
        }

        public LevelInfoBean(Parcel in) {
            this.level = in.readInt();
            this.need = in.readInt();
            this.jindu = in.readFloat();
            this.medal = in.readString();
        }

        public static final Creator<LevelInfoBean> CREATOR = new Creator<LevelInfoBean>() {
            @Override
            public LevelInfoBean createFromParcel(Parcel source) {
                return new LevelInfoBean(source);
            }

            @Override
            public LevelInfoBean[] newArray(int size) {
                return new LevelInfoBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.popular);
        dest.writeInt(this.rank);
        dest.writeString(this.pic_url);
        dest.writeString(this.rname);
        dest.writeString(this.nick);
        dest.writeInt(this.rid);
        dest.writeParcelable(this.levelInfo, flags);
    }

    public RoomRankInfo(Parcel in) {
        this.popular = in.readInt();
        this.rank = in.readInt();
        this.pic_url = in.readString();
        this.rname = in.readString();
        this.nick = in.readString();
        this.rid = in.readInt();
        // The class loader lets readParcelable resolve the LevelInfoBean class name recorded by
        // writeParcelable.
        this.levelInfo = in.readParcelable(LevelInfoBean.class.getClassLoader());
    }

    public static final Creator<RoomRankInfo> CREATOR = new Creator<RoomRankInfo>() {
        @Override
        public RoomRankInfo createFromParcel(Parcel source) {
            return new RoomRankInfo(source);
        }

        @Override
        public RoomRankInfo[] newArray(int size) {
            return new RoomRankInfo[size];
        }
    };

    /**
     * Hidden display info for the room row, adding a room name rname to the nick, avatar and frame
     * strings.
     */
    public static class HiddenInfoDTO implements Serializable {

        private String nick;
        private String avatar;
        private String avatarFrame;
        private String rname;

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatarFrame() {
            return avatarFrame;
        }

        public void setAvatarFrame(String avatarFrame) {
            this.avatarFrame = avatarFrame;
        }

        public String getRname() {
            return rname;
        }

        public void setRname(String rname) {
            this.rname = rname;
        }
    }
}
