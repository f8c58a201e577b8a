package com.quavovo.hsing.model;

import java.util.List;

/**
 * A recharge gift bag (Action/ChargeGiftBag.*, and the IM push of type 1800): the prizes it
 * holds, the coins they are worth, the smallest charge that earns it, the lottery turns left and
 * the seconds until it ends.
 */
public class ChargeGiftBag {
    private int surplus;
    private int chargeMinCoins;
    private int prizeCoins;
    private int turntableTimes;
    private List<PrizeListDTO> prizeList;

    public int getSurplus() {
        return surplus;
    }

    public int getChargeMinCoins() {
        return chargeMinCoins;
    }

    public int getPrizeCoins() {
        return prizeCoins;
    }

    public int getTurntableTimes() {
        return turntableTimes;
    }

    public List<PrizeListDTO> getPrizeList() {
        return prizeList;
    }

    /** One prize of the bag: its picture, name and count, and whether the user has it already. */
    public static class PrizeListDTO {
        private String image;
        private String msg;
        private String name;
        private int num;
        private boolean isGot;

        public String getImage() {
            return image;
        }

        public String getMsg() {
            return msg;
        }

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }

        public boolean isIsGot() {
            return isGot;
        }
    }
}
