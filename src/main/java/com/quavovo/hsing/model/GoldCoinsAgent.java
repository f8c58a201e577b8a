/*
 * Serializable record for one agent: avatar, nick, an order count and a numeric uid, each behind a
 * plain getter and setter with no checks.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class GoldCoinsAgent implements Serializable {

    private String avatar;
    private String nick;
    /**
     * An int count; values are stored as given, including negatives.
     */
    private int orders;
    private int uid;

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public int getOrders() {
        return orders;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
