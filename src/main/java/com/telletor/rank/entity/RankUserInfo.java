/*
 * Serializable record of one user's place in a ranking, with display fields, a score, room
 * presence, level, medals, online flags, wealth and noble levels, and a hidden-info holder.
 * Private fields are read and written through getters and setters, while in_room, online,
 * wealthLv, hidden_info and noble_level are public fields. in_room and online are reachable both
 * ways.
 */
package com.telletor.rank.entity;

import java.io.Serializable;
import java.util.List;

public class RankUserInfo implements Serializable {

    private String nick;
    private String avatar;
    private int uid;
    private int rank; // 排名名次
    private int score; // 人气值/栗子或者头像边框/亲密度
    public int in_room;
    private String level; // 用户等级
    private List<String> medal;    //勋章

    /**
     * Also exposed by getOnline and setOnline, which hand out and store the same array reference,
     * so a change made through either path is seen by both.
     */
    public int[] online;
    public int wealthLv;
    public HiddenInfoDTO hidden_info;
    public int noble_level;

    public String getAvatar() {
        return avatar;
    }

    public int getIn_room() {
        return in_room;
    }

    public String getLevel() {
        return level;
    }

    public List<String> getMedal() {
        return medal;
    }

    public String getNick() {
        return nick;
    }

    public int[] getOnline() {
        return online;
    }

    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIn_room(int in_room) {
        this.in_room = in_room;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMedal(List<String> medal) {
        this.medal = medal;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOnline(int[] online) {
        this.online = online;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }


    /**
     * Serializable hidden display info with nick, avatar and frame strings; unlike the other
     * hidden-info holders, its nick setter is named setNick.
     */
    public static class HiddenInfoDTO implements Serializable{

        private String nick;
        private String avatar;
        private String avatarFrame;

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

        public String getAvatarFrame() {
            return avatarFrame;
        }

        public void setAvatarFrame(String avatarFrame) {
            this.avatarFrame = avatarFrame;
        }
    }
}
