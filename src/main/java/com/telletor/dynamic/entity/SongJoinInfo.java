/*
 * Holds one song record with user fields (us_uid, nick, avatar), the ids usid and from_usid,
 * counters and song text, and flattens it to a Parcel and back. writeToParcel and the Parcel
 * constructor share one fixed field sequence, which differs from the declaration order, so both
 * must stay aligned.
 */
package com.telletor.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SongJoinInfo implements Parcelable {
    public long us_uid;
    public long usid;
    public int model;
    public String us_path;
    public int comments;
    public int likes;
    public int duration;
    public long music_id;
    public String desc;
    public String name;
    public long from_usid;
    public long us_addtime;
    public int is_subcribe;
    // 是否赞过
    public int is_like;
    public String artist;

    public boolean isPlayIng;
    public String nick;
    public String avatar;

    public SongJoinInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.us_uid);
        dest.writeLong(this.usid);
        dest.writeInt(this.model);
        dest.writeString(this.us_path);
        dest.writeInt(this.comments);
        dest.writeInt(this.likes);
        dest.writeInt(this.duration);
        dest.writeLong(this.music_id);
        dest.writeString(this.desc);
        dest.writeString(this.name);
        dest.writeLong(this.from_usid);
        dest.writeLong(this.us_addtime);
        dest.writeInt(this.is_subcribe);
        dest.writeInt(this.is_like);
        // nick and avatar are written before artist, unlike their declaration order; the
        // constructor reads them in this same order, and swapping either side would shift the
        // strings into the wrong fields.
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeString(this.artist);
        // Written as one byte, 1 or 0, and read back as true for any nonzero byte. It is the last
        // value, so the constructor must read it last.
        dest.writeByte(this.isPlayIng ? (byte) 1 : (byte) 0);
    }

    public SongJoinInfo(Parcel in) {
        this.us_uid = in.readLong();
        this.usid = in.readLong();
        this.model = in.readInt();
        this.us_path = in.readString();
        this.comments = in.readInt();
        this.likes = in.readInt();
        this.duration = in.readInt();
        this.music_id = in.readLong();
        this.desc = in.readString();
        this.name = in.readString();
        this.from_usid = in.readLong();
        this.us_addtime = in.readLong();
        this.is_subcribe = in.readInt();
        this.is_like = in.readInt();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.artist = in.readString();
        this.isPlayIng = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SongJoinInfo> CREATOR = new Parcelable.Creator<SongJoinInfo>() {
        @Override
        public SongJoinInfo createFromParcel(Parcel source) {
            return new SongJoinInfo(source);
        }

        @Override
        public SongJoinInfo[] newArray(int size) {
            return new SongJoinInfo[size];
        }
    };
}
