/*
 * Serializable record of one user's ranking entry: uid, nick, avatar, rank, score, a level string,
 * an int noble_level and a list of medal strings, with a plain getter and setter per field.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class RoomUserRankInfo implements Serializable {

    private String avatar;
    private String level;
    /**
     * setMedal stores the caller's list and getMedal returns that same reference, so a change made
     * through one holder is seen by the other; the list may be null.
     */
    private List<String> medal;
    private String nick;
    private int noble_level;
    private int rank;
    private int score;
    private int uid;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public List<String> getMedal() {
        return medal;
    }

    public void setMedal(List<String> medal) {
        this.medal = medal;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
