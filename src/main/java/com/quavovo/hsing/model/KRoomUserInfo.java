/*
 * Room member record with a role code and a nested PropersBean of per-user display and mic data.
 * Static and instance helpers classify role codes; the instance helpers read this object's role
 * field. PropersBean getters return defaults instead of null when the level or time text is
 * missing. KRoomInfo.bgmAvailable reads mic_mute_op_admin from the current user's PropersBean.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import java.io.Serializable;

public class KRoomUserInfo implements Serializable {
    private String name, nick;
    private int uid;
    private PropersBean propers;
    private int role;
    private boolean isSing;
    private int likeState;

    public boolean needNetUpdated = false;

    /**
     * Every helper compares these codes for exact equality. A code between them, such as 150,
     * counts as none of the classes, and ROLE_BLACK or ROLE_GUEST pass no check.
     */
    public static final int ROLE_BLACK = 1;
    public static final int ROLE_GUEST = 10;
    public static final int ROLE_MEMBER = 100;
    public static final int ROLE_ADMIN = 200;
    public static final int ROLE_OWNER = 500;

    public static boolean isOwner(int role) {
        return role == ROLE_OWNER;
    }

    /**
     * Owners also count as admins.
     */
    public static boolean isAdmin(int role) {
        return role == ROLE_ADMIN || role == ROLE_OWNER;
    }

    /**
     * Admins and owners also count as members.
     */
    public static boolean isMember(int role) {
        return role == ROLE_ADMIN || role == ROLE_OWNER || role == ROLE_MEMBER;
    }

    /**
     * Same test as isAdmin(role), applied to this object's role.
     */
    public boolean canHandle() {
        return role == ROLE_OWNER || role == ROLE_ADMIN;
    }

    public int getLikeState() {
        return likeState;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public PropersBean getPropers() {
        return propers;
    }

    public int getRole() {
        return role;
    }

    public int getUid() {
        return uid;
    }

    /**
     * Same test as the static isMember(role), applied to this object's role.
     */
    public boolean isMember() {
        return role == ROLE_ADMIN || role == ROLE_MEMBER || role == ROLE_OWNER;
    }

    public boolean isOwner() {
        return role == ROLE_OWNER;
    }

    public boolean isSing() {
        return isSing;
    }

    public void setLikeState(int likeState) {
        this.likeState = likeState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPropers(PropersBean propers) {
        this.propers = propers;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setSing(boolean isSing) {
        this.isSing = isSing;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Per-user data filled by Gson. pos starts at -1 and symbol at 0, so a missing key keeps those
     * values.
     */
    public static class PropersBean implements Serializable {
        private int noble_level;
        private int mic_mute_op;
        /**
         * Read directly by KRoomInfo.bgmAvailable, where the value 1 makes it return false.
         */
        public int mic_mute_op_admin;
        private String medal;
        private int symbol = 0, charm, sex;
        public int clientMicType;
        private String zone;
        private String level;
        private String chatBubble;
        private String songName;
        private String time;
        private String avatar;
        private int pos = -1;
        public int couple_uid;
        public int rookieGiftId, familyLevel = 0, isFans, couple_lv;
        public String couple_nick, guildTagUrl, guildTag, avatar_carton, carFrame, carDiyJson, avatarFrame, actTitles,
                popDialog, familyTag, vipName, vipMedalImg, wealthFrame;
        public int uidLevel, wealthLv;

        public String getAvatar() {
            return avatar;
        }

        /**
         * Returns the stored int as text; the default 0 gives "0".
         */
        public String getCharm() {
            return charm + "";
        }

        public String getChatBubble() {
            return chatBubble;
        }

        /**
         * Empty, null or "null" give -1, which stays distinct from a real level 0. Other text must
         * parse as an int or NumberFormatException is thrown.
         */
        public int getLevel() {
            return (TextUtils.isEmpty(level) || level.equals("null")) ? -1 : Integer.parseInt(level);
        }

        public String getMedal() {
            return medal;
        }

        public int getMicMuteOp() {
            return mic_mute_op;
        }

        public int getNoble_level() {
            return noble_level;
        }

        public int getPos() {
            return pos;
        }

        public int getSex() {
            return sex;
        }

        public String getSongName() {
            return songName;
        }

        public int getSymbol() {
            return symbol;
        }

        /**
         * Empty or null comes back as "0". Unlike getLevel, the text "null" is returned unchanged.
         */
        public String getTime() {
            return TextUtils.isEmpty(time) ? "0" : time;
        }

        public String getZone() {
            return zone;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCharm(int charm) {
            this.charm = charm;
        }

        public void setChatBubble(String chatBubble) {
            this.chatBubble = chatBubble;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setMedal(String medal) {
            this.medal = medal;
        }

        public void setMicMuteOp(int mic_mute_op) {
            this.mic_mute_op = mic_mute_op;
        }

        public void setNoble_level(int noble_level) {
            this.noble_level = noble_level;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setSongName(String songName) {
            this.songName = songName;
        }

        public void setSymbol(int symbol) {
            this.symbol = symbol;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }
    }
}
