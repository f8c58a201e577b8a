package com.quavovo.hsing.model;

import java.util.List;

/** One first-recharge tier: the coins to charge and the gifts that come with it. */
public class ReChargeItem {
    private int coins;
    private List<GiftsBean> gifts;

    public int getCoins() {
        return coins;
    }

    public List<GiftsBean> getGifts() {
        return gifts;
    }

    /** A gift of the tier: its name and picture. */
    public static class GiftsBean {
        private String name;
        private String image;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
