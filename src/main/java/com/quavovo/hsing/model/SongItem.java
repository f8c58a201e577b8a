/*
 * Serializable holder for a song list entry: a list of avatar strings, a type, a name, an artist,
 * a sing count, an integer id and two lyric lines. Each field is reached through a plain getter
 * and setter pair with no checks, so unset values stay null or 0.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class SongItem implements Serializable {
    private List<String> avatars;
    private String type;
    private String name;
    private String artist;
    private int singcnt;
    private int id;
    private String lyric_first;
    private String lyric_second;

    public List<String> getAvatars() {
        return avatars;
    }

    /**
     * Stores the caller's list reference directly, so later changes the caller makes to that list
     * show up here.
     */
    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getSingcnt() {
        return singcnt;
    }

    public void setSingcnt(int singcnt) {
        this.singcnt = singcnt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
}
