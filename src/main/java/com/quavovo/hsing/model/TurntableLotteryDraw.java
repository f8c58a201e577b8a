package com.quavovo.hsing.model;

/** A turntable draw's result: the slot the wheel stops at and the prize's picture and count. */
public class TurntableLotteryDraw {
    private int index;
    private String image;
    private int num;

    public int getIndex() {
        return index;
    }

    public String getImage() {
        return image;
    }

    public int getNum() {
        return num;
    }
}
