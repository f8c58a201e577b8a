/*
 * Groups two PairUInfo lists, each with its own count field, three per-day counters and a
 * PairUsers.VipBean. Only vip is private and reached through accessors.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class PairStatus implements Serializable {
    public List<PairUInfo> likeMeList;
    /**
     * Stored apart from likeMeList; nothing here keeps it equal to that list's size.
     */
    public int likeMeCnt;
    public List<PairUInfo> answerMeList;
    public int answerMeCnt;
    public int todaySeeNums;
    public int todayLikeNums;
    public int todayAnswerNums;

    private PairUsers.VipBean vip;

    public PairUsers.VipBean getVip() {
        return vip;
    }

    public void setVip(PairUsers.VipBean vip) {
        this.vip = vip;
    }
}
