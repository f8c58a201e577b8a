/*
 * Holds a code and msg alongside a list of UserPairData and three per-day counters, all public,
 * with no logic.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class PairData implements Serializable {

    public int code;
    public String msg;
    public List<UserPairData> users;
    public int todaySeeNums;
    public int todayLikeNums;
    public int todayAnswerNums;

}
