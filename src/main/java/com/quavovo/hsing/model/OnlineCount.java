/*
 * Holds four integer counters (disable, match_count, payCoins and user_count), each with one
 * getter and one setter and no other logic. Unset fields stay 0, and disable is stored as an int
 * rather than a boolean.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class OnlineCount implements Serializable {
    private int disable;
    private int match_count;
    private int payCoins;
    private int user_count;

    public int getDisable() {
        return disable;
    }

    public int getMatch_count() {
        return match_count;
    }

    public int getPayCoins() {
        return payCoins;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }

    public void setMatch_count(int match_count) {
        this.match_count = match_count;
    }

    public void setPayCoins(int payCoins) {
        this.payCoins = payCoins;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }
}
