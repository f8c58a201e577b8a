/*
 * A Serializable page of member entries plus an apply_num count kept as text. Each ListBean holds
 * one member's avatar, nick, role, growth value and uid as strings, and an int online value.
 * Callers set the list and read it back; nothing is copied or validated, so the list may be null.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class MemberSimple implements Serializable {

    /**
     * A count stored as a String, so arithmetic on it needs parsing first, and a null or
     * non-numeric value then fails.
     */
    private String apply_num;
    private List<ListBean> list;

    public String getApply_num() {
        return apply_num;
    }

    public void setApply_num(String apply_num) {
        this.apply_num = apply_num;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * uid and growth_value are strings here, so comparing or sorting them numerically needs
     * parsing first. online is the only int field and defaults to 0.
     */
    public static class ListBean implements Serializable{

        private int online;
        private String avatar;
        private String role;
        private String growth_value;
        private String uid;
        private String nick;

        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getGrowth_value() {
            return growth_value;
        }

        public void setGrowth_value(String growth_value) {
            this.growth_value = growth_value;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }
    }
}
