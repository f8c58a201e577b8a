/*
 * Holds the family id, level and logo of one ranking entry. family_id is an int here, whereas
 * FamilyInfo and its RoleBean keep ids as Strings.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class FamilyMonthRankingTop1 implements Serializable {

    private int family_id;
    private int level;
    private String logo;

    public int getFamily_id() {
        return family_id;
    }

    public int getLevel() {
        return level;
    }

    public String getLogo() {
        return logo;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
