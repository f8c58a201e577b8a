/*
 * Represents one row of the family task list, with progress counts, rewards, sign-in state and a
 * background position, as a serializable bean. FamilyTaskViewModel fills in bg after loading and
 * appends two extra rows that are flagged by isGetGift and isReceiveGift.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class FamilyTaskItem implements Serializable {

    private int finish_num;
    /**
     * When true, FamilyTaskViewModel replaces content with a sign-in string and leaves bg
     * untouched.
     */
    private boolean isSignIn;
    private String content;
    private int total_num;
    private int growth_value;
    private int coins;
    private String img;
    /**
     * signedIn and noSignIn are int counts kept apart from the boolean isSignIn; nothing in this
     * class ties them together.
     */
    private int signedIn;
    private int noSignIn;
    /**
     * 背景位置：1 顶部，2 底部，3 中间
     */
    private int bg;
    /**
     * FamilyTaskViewModel sets these flags on the two rows it appends. A row with neither flag set
     * is a regular task.
     */
    private boolean isReceiveGift;
    private boolean isGetGift;

    public int getBg() {
        return bg;
    }

    public boolean isReceiveGift() {
        return isReceiveGift;
    }

    public boolean isGetGift() {
        return isGetGift;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public void setReceiveGift(boolean receiveGift) {
        isReceiveGift = receiveGift;
    }

    public void setGetGift(boolean getGift) {
        isGetGift = getGift;
    }

    public int getSignedIn() {
        return signedIn;
    }

    public int getNoSignIn() {
        return noSignIn;
    }

    public void setSignedIn(int signedIn) {
        this.signedIn = signedIn;
    }

    public void setNoSignIn(int noSignIn) {
        this.noSignIn = noSignIn;
    }

    public int getFinish_num() {
        return finish_num;
    }

    public boolean isSignIn() {
        return isSignIn;
    }

    public String getContent() {
        return content;
    }

    public int getTotal_num() {
        return total_num;
    }

    public int getGrowth_value() {
        return growth_value;
    }

    public int getCoins() {
        return coins;
    }

    public String getImg() {
        return img;
    }

    public void setFinish_num(int finish_num) {
        this.finish_num = finish_num;
    }

    public void setSignIn(boolean signIn) {
        isSignIn = signIn;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public void setGrowth_value(int growth_value) {
        this.growth_value = growth_value;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
