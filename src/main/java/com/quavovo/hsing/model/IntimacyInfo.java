/*
 * Holds intimacy values kept as strings and returns several of them as ints. Only lv is stored as
 * an int; cpIntimacy, intimacy, nextLv and sendImgIntimacy are parsed on every getter call, while
 * nextLvExp, aCoinExp and aMsgExp come back as raw strings.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class IntimacyInfo implements Serializable {

    private String cpIntimacy;
    private String intimacy;
    private int lv;
    private String nextLv;
    private String nextLvExp;
    private String aCoinExp;
    private String aMsgExp;
    private String sendImgIntimacy;

    public String getNextLvExp() {
        return nextLvExp;
    }

    /**
     * Parses with no guard, so a null, empty or "null" value throws NumberFormatException here,
     * where the guarded getters in the other models return 0; the same holds for the other parsing
     * getters in this class.
     */
    public int getCpIntimacy() {
        return Integer.parseInt(cpIntimacy);
    }

    public int getSendImgIntimacy() {
        return Integer.parseInt(sendImgIntimacy);
    }

    public int getIntimacy() {
        return Integer.parseInt(intimacy);
    }

    public int getLv() {
        return lv;
    }

    public int getNextLv() {
        return Integer.parseInt(nextLv);
    }

    public String getaCoinExp() {
        return aCoinExp;
    }

    public String getaMsgExp() {
        return aMsgExp;
    }

    public void setCpIntimacy(String cpIntimacy) {
        this.cpIntimacy = cpIntimacy;
    }

    public void setIntimacy(String intimacy) {
        this.intimacy = intimacy;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    public void setNextLv(String nextLv) {
        this.nextLv = nextLv;
    }

    public void setNextLvExp(String nextLvExp) {
        this.nextLvExp = nextLvExp;
    }

    public void setaCoinExp(String aCoinExp) {
        this.aCoinExp = aCoinExp;
    }

    public void setaMsgExp(String aMsgExp) {
        this.aMsgExp = aMsgExp;
    }

    public void setSendImgIntimacy(String sendImgIntimacy) {
        this.sendImgIntimacy = sendImgIntimacy;
    }
}
