/*
 * Carries song, user, lyric and recording details between Android components as a Parcelable. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, so a field
 * added, removed or reordered in one must change the same way in the other, or every later value
 * is read wrongly. clone gives a field-by-field copy of the object.
 */
package com.telletor.record.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordMusicInfo implements Parcelable, Cloneable {
    /**
     * Integer codes for the model field; nothing in this class checks that model holds one of
     * them.
     */
    public static final int MODEL_PART = 0;
    public static final int MODEL_ALL = 1;
    public static final int MODEL_JOIN = 2;
    public static final int MODEL_CHORUS = 3;

    public boolean isPlayIng;
    public int playTime = 0;

    //对应的曲库歌曲id
    public long songId;
    public long uid;
    public String userName;
    public String userAvatar;
    //歌曲名称
    public String name;
    //歌手名称
    public String artist;

    public String lyric;

    public String lyricFirst;
    public String lyricSecond;
    //歌词地址
    public String path;
    //合拍、合唱对应的torrentid
    public long torrentId;

    // 录音model
    public int model;

    //录音路径
    public String recordPath;
    //这段录音的时长
    public int duration;
    //录音从曲库的哪里开始录的
    public int fromDuration;
    // 录音描述
    public String recordDesc;

    public RecordMusicInfo() {
    }

    public RecordMusicInfo(Parcel in) {
        // The boolean travels as a byte written as 1 or 0, and any nonzero byte reads back as
        // true.
        isPlayIng = in.readByte() != 0;
        playTime = in.readInt();
        songId = in.readLong();
        uid = in.readLong();
        userName = in.readString();
        userAvatar = in.readString();
        name = in.readString();
        artist = in.readString();
        lyric = in.readString();
        lyricFirst = in.readString();
        lyricSecond = in.readString();
        path = in.readString();
        torrentId = in.readLong();
        model = in.readInt();
        recordPath = in.readString();
        duration = in.readInt();
        fromDuration = in.readInt();
        recordDesc = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray returns an array whose
     * elements are all null.
     */
    public static final Creator<RecordMusicInfo> CREATOR = new Creator<RecordMusicInfo>() {
        @Override
        public RecordMusicInfo createFromParcel(Parcel in) {
            return new RecordMusicInfo(in);
        }

        @Override
        public RecordMusicInfo[] newArray(int size) {
            return new RecordMusicInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor.
        dest.writeByte((byte) (isPlayIng ? 1 : 0));
        dest.writeInt(playTime);
        dest.writeLong(songId);
        dest.writeLong(uid);
        dest.writeString(userName);
        dest.writeString(userAvatar);
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeString(lyric);
        dest.writeString(lyricFirst);
        dest.writeString(lyricSecond);
        dest.writeString(path);
        dest.writeLong(torrentId);
        dest.writeInt(model);
        dest.writeString(recordPath);
        dest.writeInt(duration);
        dest.writeInt(fromDuration);
        dest.writeString(recordDesc);
    }

    @Override
    public RecordMusicInfo clone() throws CloneNotSupportedException {
        return (RecordMusicInfo) super.clone();
    }
}
