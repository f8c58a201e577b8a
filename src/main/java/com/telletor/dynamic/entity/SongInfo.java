/*
 * Carries one song entry, with counters, metadata and two nested UserSongInfo records named main
 * and follow, and lets Android pass it between components as a Parcelable. writeToParcel and the
 * Parcel constructor walk the fields in one fixed order, and each nested UserSongInfo is written
 * and read through its own CREATOR by writeParcelable and readParcelable. isPlayIng and playTime
 * travel in the parcel as well, while lyric_first and lyric_second are left out of it.
 */
package com.telletor.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SongInfo implements Parcelable {
    public int model;
    public int comments;
    public int likes;
    public int duration;
    public long music_id;
    public int us_deleted;
    public long us_addtime;
    public String name;
    public String artist;
    public String desc;
    public int is_subcribe;
    public int sing_counts;
    public int is_like;
    public UserSongInfo main;
    public UserSongInfo follow;

    public boolean isPlayIng;
    public int playTime = 0;
    /**
     * Not written by writeToParcel, so an instance rebuilt from a Parcel has both lyric fields
     * null.
     */
    public String lyric_first;
    public String lyric_second;

    /**
     * Per-user part of a song, written as two longs, three strings and two ints in declaration
     * order; its Parcel constructor must read them back in that same order.
     */
    public static class UserSongInfo implements Parcelable {
        public long uid;
        public long usid;
        public String nick;
        public String avatar;
        public String us_path;
        public int us_deleted;
        public int duration;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.uid);
            dest.writeLong(this.usid);
            dest.writeString(this.nick);
            dest.writeString(this.avatar);
            dest.writeString(this.us_path);
            dest.writeInt(this.us_deleted);
            dest.writeInt(this.duration);
        }

        public UserSongInfo() {
        }

        public UserSongInfo(Parcel in) {
            this.uid = in.readLong();
            this.usid = in.readLong();
            this.nick = in.readString();
            this.avatar = in.readString();
            this.us_path = in.readString();
            this.us_deleted = in.readInt();
            this.duration = in.readInt();
        }

        public static final Parcelable.Creator<UserSongInfo> CREATOR = new Parcelable.Creator<UserSongInfo>() {
            @Override
            public UserSongInfo createFromParcel(Parcel source) {
                return new UserSongInfo(source);
            }

            @Override
            public UserSongInfo[] newArray(int size) {
                return new UserSongInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format: the Parcel constructor reads the same sequence, so
     * adding or moving a field means changing both at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.model);
        dest.writeInt(this.comments);
        dest.writeInt(this.likes);
        dest.writeInt(this.duration);
        dest.writeLong(this.music_id);
        dest.writeInt(this.us_deleted);
        dest.writeLong(this.us_addtime);
        dest.writeString(this.name);
        dest.writeString(this.artist);
        dest.writeString(this.desc);
        dest.writeInt(this.is_subcribe);
        dest.writeInt(this.sing_counts);
        dest.writeInt(this.is_like);
        // writeParcelable accepts null, so main or follow may be absent, and the reader then gets
        // null back for it.
        dest.writeParcelable(this.main, flags);
        dest.writeParcelable(this.follow, flags);
        // The flag goes as a byte, 1 or 0; the constructor maps any nonzero byte back to true.
        dest.writeByte(isPlayIng ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playTime);
    }

    public SongInfo() {
    }

    public SongInfo(Parcel in) {
        this.model = in.readInt();
        this.comments = in.readInt();
        this.likes = in.readInt();
        this.duration = in.readInt();
        this.music_id = in.readLong();
        this.us_deleted = in.readInt();
        this.us_addtime = in.readLong();
        this.name = in.readString();
        this.artist = in.readString();
        this.desc = in.readString();
        this.is_subcribe = in.readInt();
        this.sing_counts = in.readInt();
        this.is_like = in.readInt();
        // The UserSongInfo class loader lets readParcelable resolve the nested type recorded in
        // the parcel.
        this.main = in.readParcelable(UserSongInfo.class.getClassLoader());
        this.follow = in.readParcelable(UserSongInfo.class.getClassLoader());
        this.isPlayIng = in.readByte() != 0;
        this.playTime = in.readInt();
    }

    public static final Parcelable.Creator<SongInfo> CREATOR = new Parcelable.Creator<SongInfo>() {
        @Override
        public SongInfo createFromParcel(Parcel source) {
            return new SongInfo(source);
        }

        @Override
        public SongInfo[] newArray(int size) {
            return new SongInfo[size];
        }
    };
}
