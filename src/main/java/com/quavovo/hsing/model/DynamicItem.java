package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/**
 * One moment of the feeds (moment.recomV3, moment.follow, moment.topic …) as the server sends it:
 * its author, text, photos or song, topic, counters and the viewer's like and follow state.
 * clientType 1 marks the card that the app adds itself for a new user.
 */
public class DynamicItem implements Serializable {

    public int uid;
    public int usid;
    public String nick;
    public String avatar;
    public String avatar_frame;
    public int sex;
    public int age;
    public String zone;
    public int[] online;
    public int in_room;
    public int rid;
    public int charm;
    public int is_subcribe;
    public int type;
    public String desc;
    public List<String> photo;
    public String bottle;
    public String name;
    public String artist;
    public long us_addtime;
    public int likes;
    public int like_flag;
    public int isLike;
    public int comments;
    public TpinfoBean tpinfo;
    public List<GiftTop3Bean> giftTop3;
    public ActInfo actInfo;
    public int censor_id;
    public int clientType;
    /** A sung work: model 0 is solo and 1 chorus; chorus_count counts its sings. */
    public int model;
    public int chorus_count;
    public int music_id;

    /** The topic a moment is posted under. */
    public static class TpinfoBean implements Serializable {
        public int id;
        public String name;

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
    }

    /** One of the three users who gave the moment most gifts. */
    public static class GiftTop3Bean implements Serializable {
        public String avatar;
        public String nick;
        public String uid;

        public String getAvatar() {
            return avatar;
        }
    }

    /** A user in a list attached to a moment, and the room they are in (in_room not 0). */
    public static class ListBean implements Serializable {
        public String uid;
        public String nick;
        public String avatar;
        public int in_room;
        public int rid;

        public String getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getIn_roomX() {
            return in_room;
        }

        public int getRid() {
            return rid;
        }
    }

    public int getUid() {
        return uid;
    }

    public int getUsid() {
        return usid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_frame() {
        return avatar_frame;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getZone() {
        return zone;
    }

    public int[] getOnline() {
        return online;
    }

    public int getIn_room() {
        return in_room;
    }

    public int getCharm() {
        return charm;
    }

    public int getIs_subcribe() {
        return is_subcribe;
    }

    public void setIs_subcribe(int is_subcribe) {
        this.is_subcribe = is_subcribe;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public String getBottle() {
        return bottle;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public long getUs_addtime() {
        return us_addtime;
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

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public TpinfoBean getTpinfo() {
        return tpinfo;
    }

    public void setTpinfo(TpinfoBean tpinfo) {
        this.tpinfo = tpinfo;
    }

    public List<GiftTop3Bean> getGiftTop3() {
        return giftTop3;
    }
}
