/*
 * Sound-bottle recording entry: ids, a file path, a creation time, song and singer names, a type,
 * a duration, lyrics, tags, like data and a playing flag. pparseFromJson fills an instance from a
 * server JSON object, and the Parcelable methods move it between Android components in a fixed
 * field order. id and uid are stored as strings, while their accessors convert to and from int.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundBottleItem implements Parcelable {

    /**
     * Public, unlike uid, yet the int accessors below still parse and format it. Code that assigns
     * it directly must keep it a decimal integer string for getId to work.
     */
    public String id;
    private String uid;
    private String path;
    private String create_at;
    private String songname;
    private String singer;
    private int type;
    private String duration;
    private String lyric_first;
    private String lyric_second;
    /**
     * UI state only: pparseFromJson never sets it, but it is the first value written to the
     * parcel.
     */
    public boolean isPlaying = false; // 标志歌曲是否正在播放
    private String[] tags;
    private int likes;
    private int like_flag;
    private String smalltype;

    public SoundBottleItem() {
    }

    // 从json数据解析
    public static SoundBottleItem pparseFromJson(JSONObject json) throws JSONException {
        SoundBottleItem object = new SoundBottleItem();
        if (json.has("id"))
            object.id = json.getString("id");
        if (json.has("uid"))
            object.uid = json.getString("uid");
        if (json.has("path"))
            object.path = json.getString("path");
        if (json.has("create_at"))
            object.create_at = json.getString("create_at");
        if (json.has("name"))
            object.songname = json.getString("name");
        if (json.has("artist"))
            object.singer = json.getString("artist");
        if (json.has("lyric_first"))
            object.lyric_first = json.getString("lyric_first");
        if (json.has("lyric_second"))
            object.lyric_second = json.getString("lyric_second");
        if (json.has("type"))
            object.type = Integer.parseInt(json.getString("type"));
        if (json.has("duration"))
            object.duration = json.getString("duration");
        if (json.has("smalltype"))
            object.smalltype = json.getString("smalltype");
        if (json.has("likes"))
            object.likes = json.getInt("likes");
        if (json.has("like_flag"))
            object.like_flag = json.getInt("like_flag");

        return object;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format and differs from the field declaration order. The playing
     * flag comes first as a byte (1 or 0), then the strings, type, tags as a string array, names,
     * smalltype, likes and like_flag. The Parcel constructor must read in exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isPlaying ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.path);
        dest.writeString(this.create_at);
        dest.writeInt(this.type);
        dest.writeString(this.duration);
        dest.writeString(this.lyric_first);
        dest.writeString(this.lyric_second);
        dest.writeStringArray(this.tags);
        dest.writeString(this.songname);
        dest.writeString(this.singer);
        dest.writeString(this.smalltype);
        dest.writeInt(this.likes);
        dest.writeInt(this.like_flag);
    }

    /**
     * Positional mirror of writeToParcel. Any byte other than 0 restores isPlaying as true.
     */
    public SoundBottleItem(Parcel in) {
        this.isPlaying = in.readByte() != 0;
        this.id = in.readString();
        this.uid = in.readString();
        this.path = in.readString();
        this.create_at = in.readString();
        this.type = in.readInt();
        this.duration = in.readString();
        this.lyric_first = in.readString();
        this.lyric_second = in.readString();
        this.tags = in.createStringArray();
        this.songname = in.readString();
        this.singer = in.readString();
        this.smalltype = in.readString();
        this.likes = in.readInt();
        this.like_flag = in.readInt();
    }

    public static final Creator<SoundBottleItem> CREATOR = new Creator<SoundBottleItem>() {
        @Override
        public SoundBottleItem createFromParcel(Parcel source) {
            return new SoundBottleItem(source);
        }

        @Override
        public SoundBottleItem[] newArray(int size) {
            return new SoundBottleItem[size];
        }
    };

    /**
     * Parses the stored string on every call. For example, after setId(42) the field holds "42"
     * and this returns 42. A null or non-numeric id throws NumberFormatException.
     */
    public int getId() {
        return Integer.parseInt(id);
    }

    /**
     * Concatenating with "" turns the int into its decimal string, which is the form getId
     * expects.
     */
    public void setId(int id) {
        this.id = "" + id;
    }

    /**
     * Same string-to-int round trip as getId, applied to uid.
     */
    public int getUid() {
        return Integer.parseInt(uid);
    }

    public void setUid(int uid) {
        this.uid = "" + uid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getSongname() {
        return songname;
    }

    /**
     * Sets the songname field that getSongname returns.
     */
    public void setSong(String songname) {
        this.songname = songname;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLyric_first() {
        return lyric_first;
    }

    public void setLyric_first(String lyric_first) {
        this.lyric_first = lyric_first;
    }

    public String getLyric_second() {
        return lyric_second;
    }

    public void setLyric_second(String lyric_second) {
        this.lyric_second = lyric_second;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getLike_flag() {
        return like_flag;
    }

    public void setLike_flag(int like_flag) {
        this.like_flag = like_flag;
    }

    public String getSmalltype() {
        return smalltype;
    }

    public void setSmalltype(String smalltype) {
        this.smalltype = smalltype;
    }
}
