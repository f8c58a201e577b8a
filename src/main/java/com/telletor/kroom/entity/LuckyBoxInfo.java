/*
 * Serializable lucky box entry, built either empty or from a ratio, name, url, image object and
 * client label.
 */
package com.telletor.kroom.entity;

import java.io.Serializable;

public class LuckyBoxInfo implements Serializable {
    public static final int THIRD_GAME_FISH4 = 1;
    /**
     * 0x80000000 sets only the sign bit, so as an int it equals Integer.MIN_VALUE.
     */
    public static final int CLIENT_LABLE_MAGICBOX = 0x80000000;

    public int eventId;
    public int thirdGame;
    public String gift_index;
    public String token;
    public int clientLable;
    public float ratio;
    public String name;
    public String image;
    public String url;
    public boolean enableLuckyBox;
    /**
     * Typed as Object, so it can hold any image source, and it defaults to null.
     */
    public Object clientImageRes = null;

    public LuckyBoxInfo() {

    }

    public LuckyBoxInfo(float ratio, String name, String url, Object timage, int clientlabel) {
        this.ratio = ratio;
        this.name = name;
        this.url = url;
        this.clientImageRes = timage;
        this.clientLable = clientlabel;
    }
}
