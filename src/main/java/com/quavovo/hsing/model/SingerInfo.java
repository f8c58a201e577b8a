/*
 * Serializable record for one ranked song entry: counters for comments, likes and rank, flag-like
 * ints, a duration, a long add time, text fields, and two nested user records. The MainBean and
 * FollowBean records have the same five fields, so code reading either one sees the same shape.
 * Getters and setters only store and return values without checks or conversion. The public
 * isPlaying flag is not transient, so Java serialization copies it along with the data fields.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class SingerInfo implements Serializable {
    /**
     * Public and mutable, and set directly by callers rather than through an accessor. It defaults
     * to false, and as a non-transient field it is serialized with the rest of the object.
     */
    public boolean isPlaying;
    private int comments;
    private String artist;
    private String desc;
    private int duration;
    private int is_like;
    private int is_subcribe;
    private int likes;
    private int model;
    private int music_id;
    /**
     * Held as a long, unlike the other numeric fields, so it can carry values beyond the int
     * range.
     */
    private long us_addtime;
    private String name;
    private int rank;
    private MainBean main;
    private FollowBean follow;

    public int getComments() {
        return comments;
    }

    /**
     * artist has a getter but no setter in this class, so it changes only through deserialization.
     */
    public String getArtist() {
        return artist;
    }

    public String getDesc() {
        return desc;
    }

    public int getDuration() {
        return duration;
    }

    public int getIs_like() {
        return is_like;
    }

    public int getIs_subcribe() {
        return is_subcribe;
    }

    public int getLikes() {
        return likes;
    }

    public int getModel() {
        return model;
    }

    public int getMusic_id() {
        return music_id;
    }

    public long getUs_addtime() {
        return us_addtime;
    }

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this object.
     */
    public MainBean getMain() {
        return main;
    }

    public void setMain(MainBean main) {
        this.main = main;
    }

    public FollowBean getFollow() {
        return follow;
    }

    public void setFollow(FollowBean follow) {
        this.follow = follow;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public void setIs_subcribe(int is_subcribe) {
        this.is_subcribe = is_subcribe;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setMusic_id(int music_id) {
        this.music_id = music_id;
    }

    public void setUs_addtime(long us_addtime) {
        this.us_addtime = us_addtime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * First nested user record: two ids, a nickname, an avatar string and a path string. It
     * implements Serializable itself, because serializing the outer object also serializes this
     * one.
     */
    public static class MainBean implements Serializable {
        private int uid;
        private int usid;
        private String nick;
        private String avatar;
        private String us_path;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getUsid() {
            return usid;
        }

        public void setUsid(int usid) {
            this.usid = usid;
        }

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

        public String getUs_path() {
            return us_path;
        }

        public void setUs_path(String us_path) {
            this.us_path = us_path;
        }
    }

    /**
     * Same five fields as MainBean, kept as a separate type. Changing one class does not change
     * the other.
     */
    public static class FollowBean implements Serializable {
        private int uid;
        private int usid;
        private String nick;
        private String avatar;
        private String us_path;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getUsid() {
            return usid;
        }

        public void setUsid(int usid) {
            this.usid = usid;
        }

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

        public String getUs_path() {
            return us_path;
        }

        public void setUs_path(String us_path) {
            this.us_path = us_path;
        }
    }
}
