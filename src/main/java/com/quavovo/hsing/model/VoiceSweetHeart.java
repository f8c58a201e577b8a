/*
 * No setter or constructor fills these fields, so getList returns null, and each ListBean value
 * reads as null or 0, unless the object is filled from outside the class.
 */
package com.quavovo.hsing.model;

import java.util.List;

/** A page of voice-match users and the room each is in. */
public class VoiceSweetHeart {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** A user: profile, area, and their room's id, topic and game type. */
    public static class ListBean {
        private int uid;
        private String nick;
        private String avatar;
        private int sex;
        private int age;
        private String area;
        /**
         * The room fields have no setters; when a value is absent, rid, game_type and
         * little_game_type read as 0 and topic as null.
         */
        private int rid;
        private String topic;
        /**
         * The class keeps the two game types as separate numbers and does not tie one to the
         * other.
         */
        private int game_type;
        private int little_game_type;

        public int getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public String getArea() {
            return area;
        }

        public int getRid() {
            return rid;
        }

        public String getTopic() {
            return topic;
        }

        public int getGame_type() {
            return game_type;
        }

        public int getLittle_game_type() {
            return little_game_type;
        }
    }
}
