/*
 * A Serializable summary of the caller's family group: id, name, level, logo, member counts and a
 * RoleBean for the member's role in it. Every value, numbers included, is a String, so callers
 * must parse before doing arithmetic. The beans are filled and read only through plain accessors,
 * with no validation.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class MyFamilySimple implements Serializable{

    private String id;
    private String name;
    /**
     * Example: with member_num "12" and member_max_num "50", a fill check needs Integer.parseInt
     * on both. A null or non-numeric string there throws NumberFormatException.
     */
    private String member_max_num;
    private String member_num;
    private String level;
    private String logo;
    /**
     * Null until setRole is called; getRole returns the same reference unchanged.
     */
    private RoleBean role;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMember_max_num() {
        return member_max_num;
    }

    public void setMember_max_num(String member_max_num) {
        this.member_max_num = member_max_num;
    }

    public String getMember_num() {
        return member_num;
    }

    public void setMember_num(String member_num) {
        this.member_num = member_num;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public RoleBean getRole() {
        return role;
    }

    public void setRole(RoleBean role) {
        this.role = role;
    }

    /**
     * One membership record tying uid to family_id with a role and a growth value. Its own id is
     * separate from family_id.
     */
    public static class RoleBean implements Serializable {

        private String family_id;
        private String growth_value;
        private String role;
        /**
         * The update time is kept as unparsed text, in whatever format was stored.
         */
        private String growth_value_update_time;
        private String id;
        private String uid;

        public String getFamily_id() {
            return family_id;
        }

        public void setFamily_id(String family_id) {
            this.family_id = family_id;
        }

        public String getGrowth_value() {
            return growth_value;
        }

        public void setGrowth_value(String growth_value) {
            this.growth_value = growth_value;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getGrowth_value_update_time() {
            return growth_value_update_time;
        }

        public void setGrowth_value_update_time(String growth_value_update_time) {
            this.growth_value_update_time = growth_value_update_time;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
