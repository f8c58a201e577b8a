/*
 * Plain Serializable holder for a shared song: two integer ids, a nickname, a path string, two
 * avatar strings, a comment, and the song name and artist. Every field is private and reached only
 * through a getter and setter pair with no checks, so unset strings stay null and unset ints stay
 * 0. Java serialization works from the field names and types, so renaming or retyping a field
 * changes the serialized form.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class ShareSongItem implements Serializable {

    private int uid;
    private int usid;
    private String nick;
    private String us_path;
    private String avatarTa;
    private String avatarMe;
    private String comment;
    private String songName;
    private String artist;

    public String getArtist() {
        return artist;
    }

    public String getAvatarMe() {
        return avatarMe;
    }

    public String getAvatarTa() {
        return avatarTa;
    }

    public String getComment() {
        return comment;
    }

    public String getNick() {
        return nick;
    }

    public String getSongName() {
        return songName;
    }

    public int getUid() {
        return uid;
    }

    public String getUs_path() {
        return us_path;
    }

    public int getUsid() {
        return usid;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAvatarMe(String avatarMe) {
        this.avatarMe = avatarMe;
    }

    public void setAvatarTa(String avatarTa) {
        this.avatarTa = avatarTa;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUs_path(String us_path) {
        this.us_path = us_path;
    }

    public void setUsid(int usid) {
        this.usid = usid;
    }
}
