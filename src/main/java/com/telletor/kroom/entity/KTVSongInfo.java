/*
 * Parcelable description of a karaoke song: an id, the artist, the name, lyric and mp3 paths, and
 * an int total.
 */
package com.telletor.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KTVSongInfo implements Parcelable {
    public int id;
    public String artist;
    public String name;
    public String path_lyric;
    public String path_mp3;
    public int total;


    public KTVSongInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, then the four strings, then total, and the Parcel constructor must read them in
     * this same order. Artist, name and both paths are all strings, so reordering any of them on
     * only one side would silently swap their values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.artist);
        dest.writeString(this.name);
        dest.writeString(this.path_lyric);
        dest.writeString(this.path_mp3);
        dest.writeInt(this.total);
    }

    public KTVSongInfo(Parcel in) {
        this.id = in.readInt();
        this.artist = in.readString();
        this.name = in.readString();
        this.path_lyric = in.readString();
        this.path_mp3 = in.readString();
        this.total = in.readInt();
    }

    public static final Creator<KTVSongInfo> CREATOR = new Creator<KTVSongInfo>() {
        @Override
        public KTVSongInfo createFromParcel(Parcel source) {
            return new KTVSongInfo(source);
        }

        @Override
        public KTVSongInfo[] newArray(int size) {
            return new KTVSongInfo[size];
        }
    };
}
