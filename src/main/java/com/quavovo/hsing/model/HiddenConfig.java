/*
 * Serializable set of four int settings, each behind a plain getter and setter that store values
 * as given with no range checks.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class HiddenConfig implements Serializable {

    /**
     * All four are ints; their codes are not interpreted by this class.
     */
    private int act_ranking;
    private int online;
    private int ranking;
    private int refuse_accost;

    public int getAct_ranking() {
        return act_ranking;
    }

    public int getOnline() {
        return online;
    }

    public int getRanking() {
        return ranking;
    }

    public int getRefuse_accost() {
        return refuse_accost;
    }

    public void setAct_ranking(int act_ranking) {
        this.act_ranking = act_ranking;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setRefuse_accost(int refuse_accost) {
        this.refuse_accost = refuse_accost;
    }
}
