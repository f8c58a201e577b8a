/*
 * Serializable prize data with separate normal and VIP lists of PrizeDTO, plus the isVip flag,
 * vipCoins and signInNum, all as public fields.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class TaskPrizeV3 implements Serializable {
    public List<PrizeDTO> prize;
    public List<PrizeDTO> vipPrize;
    public boolean isVip;
    public int vipCoins;
    public int signInNum;

    public static class PrizeDTO implements Serializable {
        public String name;
        public String image;
        public int num;
        public boolean isVipPrize;
    }
}
