/*
 * Serializable bean with three int counters, cnt, coins and superLikeCnt, reached through plain
 * getters and setters. Each counter is 0 until it is set.
 */
package com.telletor.entity;

import java.io.Serializable;

public class LikeCnt implements Serializable {
    private int cnt;
    private int coins;
    private int superLikeCnt;

    public int getCnt() {
        return cnt;
    }

    public int getCoins() {
        return coins;
    }

    public int getSuperLikeCnt() {
        return superLikeCnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setSuperLikeCnt(int superLikeCnt) {
        this.superLikeCnt = superLikeCnt;
    }
}
