package com.quavovo.hsing.ui.gift;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * One drawn gift: its points (positions relative to the drawing, 0..1), where each stroke starts,
 * the drawing's width over height, and the gift picture placed on each point.
 */
public class GiftPlayDrawInfo {
    public String name;
    public String image;
    public float ratio;
    public Bitmap bitmap;
    public ArrayList<GiftDrawInfo> drawInfos = new ArrayList<>();
    public ArrayList<Integer> strokeStartIndexes = new ArrayList<>();
}
