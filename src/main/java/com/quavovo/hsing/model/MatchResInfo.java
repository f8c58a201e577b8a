/*
 * Holds one match result as a Serializable tree of nested beans. A CartInfoBean pairs
 * FriendCartInfoBean data (a path, duration, praise flag, text and score) with PushInfoBean data
 * (a score and match text lines). A PushUinfoBean holds the pushed user's profile, labels and
 * online values. Every class is a plain getter and setter bean with no shared state, so callers
 * fill it through the setters and read it back in any order. The only logic is in getUser_labels,
 * which caps how many labels come back.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Top-level container. Both parts start null until their setters run, and every nested class also
 * declares Serializable so the whole tree can be serialized together.
 */
public class MatchResInfo implements Serializable {

    private CartInfoBean cartInfo;
    private PushUinfoBean pushUinfo;

    public CartInfoBean getCartInfo() {
        return cartInfo;
    }

    public PushUinfoBean getPushUinfo() {
        return pushUinfo;
    }

    public void setCartInfo(CartInfoBean cartInfo) {
        this.cartInfo = cartInfo;
    }

    public void setPushUinfo(PushUinfoBean pushUinfo) {
        this.pushUinfo = pushUinfo;
    }

    /**
     * Groups the two score-bearing parts of the result; either may be null when its setter was
     * never called.
     */
    public static class CartInfoBean implements Serializable {

        private FriendCartInfoBean friendCartInfo;
        private PushInfoBean pushInfo;

        public FriendCartInfoBean getFriendCartInfo() {
            return friendCartInfo;
        }

        public PushInfoBean getPushInfo() {
            return pushInfo;
        }

        public void setFriendCartInfo(FriendCartInfoBean friendCartInfo) {
            this.friendCartInfo = friendCartInfo;
        }

        public void setPushInfo(PushInfoBean pushInfo) {
            this.pushInfo = pushInfo;
        }

        /**
         * Each scalar field defaults to 0 or null when absent, so a score of 0 cannot be told
         * apart from a missing score.
         */
        public static class FriendCartInfoBean implements Serializable {

            private String path;
            private int duration;
            private int is_praise;
            private String content;
            private int score;

            public String getPath() {
                return path;
            }

            public int getDuration() {
                return duration;
            }

            /**
             * Reads the is_praise field, so the value exposed as "like" and the stored "praise"
             * value are one and the same int.
             */
            public int getIs_like() {
                return is_praise;
            }

            public String getContent() {
                return content;
            }

            public int getScore() {
                return score;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            /**
             * Writes the same is_praise field that getIs_like reads.
             */
            public void setIs_like(int is_praise) {
                this.is_praise = is_praise;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setScore(int score) {
                this.score = score;
            }
        }

        public static class PushInfoBean implements Serializable {

            private int score;
            /**
             * Match text lines. The setter stores the caller's list reference as is, so later
             * changes to that list show up here.
             */
            private List<String> match_txt;

            public List<String> getMatch_txt() {
                return match_txt;
            }

            public int getScore() {
                return score;
            }

            public void setMatch_txt(List<String> match_txt) {
                this.match_txt = match_txt;
            }

            public void setScore(int score) {
                this.score = score;
            }
        }
    }

    /**
     * Profile of the pushed user. The fields are only assigned through setters, and getUser_labels
     * is the only accessor that does more than return a field.
     */
    public static class PushUinfoBean implements Serializable {

        private int uid;
        private int age;
        private int sex;
        private String nick;
        private String avatar;
        private String avatar_frame;
        private String zone;
        /**
         * Kept as a raw array, and getOnline returns this same array, so writes into the returned
         * array change the bean.
         */
        private int[] online;
        private List<UserLabelsBean> user_labels;

        public int getAge() {
            return age;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAvatar_frame() {
            return avatar_frame;
        }

        public String getNick() {
            return nick;
        }

        public int[] getOnline() {
            return online;
        }

        public int getSex() {
            return sex;
        }

        public int getUid() {
            return uid;
        }

        // At most the first 8 labels are returned
        public List<UserLabelsBean> getUser_labels() {
            // Copies the stored labels into a fresh list first. user_labels must be non-null by
            // now, since addAll with a null argument throws NullPointerException.
            List<UserLabelsBean>list = new ArrayList<>();
            list.addAll(user_labels);
            // Example: 11 labels give a copy of 11, and subList(0,8) returns a view of the copy's
            // first 8, leaving the stored list untouched. With 5 labels the else branch is taken.
            if (list.size()>8){
                return list.subList(0,8);
            }else {
                // At 8 or fewer labels the stored list itself is returned rather than the copy, so
                // a caller who edits the result edits the bean in this case only.
                return user_labels;
            }
        }

        public String getZone() {
            return zone;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAvatar_frame(String avatar_frame) {
            this.avatar_frame = avatar_frame;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setOnline(int[] online) {
            this.online = online;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUser_labels(List<UserLabelsBean> user_labels) {
            this.user_labels = user_labels;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        /**
         * One profile label with its numeric id and label_type.
         */
        public static class UserLabelsBean implements Serializable{

            private String label;
            private int id;
            private int label_type;

            public int getId() {
                return id;
            }

            public String getLabel() {
                return label;
            }

            public int getLabel_type() {
                return label_type;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setLabel_type(int label_type) {
                this.label_type = label_type;
            }
        }
    }
}
