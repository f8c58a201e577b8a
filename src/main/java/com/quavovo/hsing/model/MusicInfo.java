/*
 * A Serializable record for a song and the users attached to it. MusicInfoBean holds the song's
 * id, name, type, two lyric lines and artist. The user_info list holds UserInfoBean entries, each
 * with a uid and an avatar. All classes are plain getter and setter beans with no checks, so any
 * field may be null or 0 when it was never set.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class MusicInfo implements Serializable {

    private MusicInfoBean music_info;
    /**
     * The setter keeps the caller's list reference, so the list may be null or empty, and later
     * edits to that list show up here.
     */
    private List<UserInfoBean> user_info;

    public MusicInfoBean getMusic_info() {
        return music_info;
    }

    public void setMusic_info(MusicInfoBean music_info) {
        this.music_info = music_info;
    }

    public List<UserInfoBean> getUser_info() {
        return user_info;
    }

    public void setUser_info(List<UserInfoBean> user_info) {
        this.user_info = user_info;
    }

    /**
     * Song details. The two lyric lines are separate fields rather than a list, so exactly two
     * slots exist.
     */
    public static class MusicInfoBean implements Serializable{

        private int id;
        private String name;
        private int type;
        private String lyric_first;
        private String lyric_second;
        private String artist;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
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

        public String getArtist() {
            return artist;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }
    }

    /**
     * Per-user entry with just a uid and an avatar. uid is an int here, unlike the String uids in
     * the family beans.
     */
    public static class UserInfoBean implements Serializable{

        private int uid;
        private String avatar;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
