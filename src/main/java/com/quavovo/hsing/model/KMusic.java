/*
 * Holds one song record with id, lyric, name, url, artist, level and singer, a nested PropersBean
 * of avatar, medal, nick and uid details, and four local boolean flags. Values from another
 * instance come in through copyMusic, which copies the song fields and builds a fresh PropersBean
 * filled by PropersBean.copyMusic. level is kept as text and read as an int by getLevel.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import java.io.Serializable;

public class KMusic implements Serializable {

    private int id;
    private String lyric;
    private String name;
    private String url;
    private String artist;
    private String level;
    private String singer;
    /**
     * Can be null until set; copyMusic always leaves this object with a non-null one.
     */
    private PropersBean propers;

    /**
     * isAdd, isLoaded, isSinging and isSing are never touched by copyMusic, so copying a song
     * leaves this object's flags as they were.
     */
    private boolean isAdd;

    private boolean isLoaded;

    private boolean isSinging;

    private boolean isSing;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSing() {
        return isSing;
    }

    public void setSing(boolean sing) {
        isSing = sing;
    }


    public String getUrl() {
        return url;
    }

    public PropersBean getPropers() {
        return propers;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setPropers(PropersBean propers) {
        this.propers = propers;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public boolean isSinging() {
        return isSinging;
    }

    public void setSinging(boolean singing) {
        isSinging = singing;
    }

    /**
     * Same parse as the other models: null, "" or "null" give 0, "5" gives 5, and other
     * non-numeric text throws NumberFormatException.
     */
    public int getLevel() {
        return !TextUtils.isEmpty(level) && !level.equals("null") ? Integer.parseInt(level) : 0;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    /**
     * Copies the source's data fields onto this object and does nothing when music is null.
     * propers is always replaced by a new PropersBean, so later edits to it don't reach the
     * source; when the source's propers is null, the copy ends with an all-default PropersBean
     * rather than null.
     */
    public void copyMusic(KMusic music) {
        if (music == null) {
            return;
        }
        this.id = music.id;
        this.lyric = music.lyric;
        this.name = music.name;
        this.url = music.url;
        this.artist = music.artist;
        this.level = music.level;
        this.singer = music.singer;
        this.propers = new PropersBean();
        this.propers.copyMusic(music.propers);

    }

    public String getArtist() {
        return artist;
    }

    public static class PropersBean implements Serializable {

        private String avatar;
        private String medal;
        private String nick;
        private String uid;
        /**
         * from_uid is an int while uid is a string; copyMusic copies both.
         */
        private int from_uid;
        private String from_avatar;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getMedal() {
            return medal;
        }

        public void setMedal(String medal) {
            this.medal = medal;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getFrom_uid() {
            return from_uid;
        }

        public void setFrom_uid(int from_uid) {
            this.from_uid = from_uid;
        }

        public String getFrom_avatar() {
            return from_avatar;
        }

        public void setFrom_avatar(String from_avatar) {
            this.from_avatar = from_avatar;
        }

        /**
         * Field-by-field copy from propersBean that leaves this object unchanged when the argument
         * is null; the string fields end up shared by reference.
         */
        public void copyMusic(PropersBean propersBean) {
            if (propersBean == null) {
                return;
            }
            this.avatar = propersBean.avatar;
            this.medal = propersBean.medal;
            this.nick = propersBean.nick;
            this.uid = propersBean.uid;
            this.from_uid = propersBean.from_uid;
            this.from_avatar = propersBean.from_avatar;
        }
    }
}
