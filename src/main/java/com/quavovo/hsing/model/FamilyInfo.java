/*
 * Holds one family's profile as a serializable bean, with a nested member-role record, a
 * next-level threshold, and two static lookups that turn a slogan number into a drawable resource
 * id. Most values are Strings, but apply_status, month_rank and the whole NextLevelBean use ints,
 * so callers that mix them must parse. The class and both nested beans implement Serializable.
 * Java serialization needs this because role and next_level are written along with the outer
 * object, and a non-serializable nested type would throw NotSerializableException once it is set.
 */
package com.quavovo.hsing.model;

import com.telletor.ar.R;

import java.io.Serializable;

public class FamilyInfo implements Serializable {

    /**
     * Describes the current user's place in the family. Every field, growth_value included, is
     * kept as a String exactly as it was set.
     */
    public static class RoleBean implements Serializable {
        private String family_id;
        private String growth_value;
        private String growth_value_update_time;
        private String id;
        private String role;
        private String uid;

        public String getFamily_id() {
            return family_id;
        }

        public String getGrowth_value() {
            return growth_value;
        }

        public String getGrowth_value_update_time() {
            return growth_value_update_time;
        }

        public String getId() {
            return id;
        }

        public String getRole() {
            return role;
        }

        public String getUid() {
            return uid;
        }

        public void setFamily_id(String family_id) {
            this.family_id = family_id;
        }

        public void setGrowth_value(String growth_value) {
            this.growth_value = growth_value;
        }

        public void setGrowth_value_update_time(String growth_value_update_time) {
            this.growth_value_update_time = growth_value_update_time;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Holds the next level and the growth it needs as ints. FamilyInfo keeps growth_value as a
     * String, so comparing the two means parsing the outer value first.
     */
    public static class NextLevelBean implements Serializable {
        private int growth_value;
        private int level;

        public int getGrowth_value() {
            return growth_value;
        }

        public int getLevel() {
            return level;
        }

        public void setGrowth_value(int growth_value) {
            this.growth_value = growth_value;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    private String id;
    private String growth_value;
    private String level;
    private String logo;
    private String member_max_num;
    /**
     * An int, unlike most fields here; it reads 0 until set, and so does month_rank.
     */
    private int apply_status;
    private String member_num;
    private String name;
    private String notice;
    private String slogan;
    private String tag;
    /**
     * Null until setRole is called. getRole returns this same object, so changes made through it
     * show up here.
     */
    private RoleBean role;
    private NextLevelBean next_level;
    /**
     * join_way is a String here, while FamilyInfoDetail keeps a field of the same name as an int.
     */
    private String join_way;
    private int month_rank;
    /**
     * 是否签到
     */
    private boolean hasSignedIn;

    /**
     * Maps slogan numbers 2 through 10 to their own background drawable. Every other value,
     * including 0, 1, negatives and anything above 10, falls through to family_tag_bg_1. For
     * example, getSloganBg(7) returns family_tag_bg_7 and getSloganBg(11) returns family_tag_bg_1.
     * The slogan field is a String, so it must be converted to int before calling.
     */
    public static int getSloganBg(int slogan) {
        switch (slogan) {
            case 2:
                return R.drawable.family_tag_bg_2;
            case 3:
                return R.drawable.family_tag_bg_3;
            case 4:
                return R.drawable.family_tag_bg_4;
            case 5:
                return R.drawable.family_tag_bg_5;
            case 6:
                return R.drawable.family_tag_bg_6;
            case 7:
                return R.drawable.family_tag_bg_7;
            case 8:
                return R.drawable.family_tag_bg_8;
            case 9:
                return R.drawable.family_tag_bg_9;
            case 10:
                return R.drawable.family_tag_bg_10;
            default:
                return R.drawable.family_tag_bg_1;
        }
    }

    /**
     * Uses the same numbering as getSloganBg but returns the small tag drawable. Keep both
     * switches in step when adding a value, or one lookup will quietly drop to the _1 image for
     * it.
     */
    public static int getSmallSlogan(int slogan) {
        switch (slogan) {
            case 2:
                return R.drawable.family_tag_2;
            case 3:
                return R.drawable.family_tag_3;
            case 4:
                return R.drawable.family_tag_4;
            case 5:
                return R.drawable.family_tag_5;
            case 6:
                return R.drawable.family_tag_6;
            case 7:
                return R.drawable.family_tag_7;
            case 8:
                return R.drawable.family_tag_8;
            case 9:
                return R.drawable.family_tag_9;
            case 10:
                return R.drawable.family_tag_10;
            default:
                return R.drawable.family_tag_1;
        }
    }

    public String getId() {
        return id;
    }

    public String getGrowth_value() {
        return growth_value;
    }

    public String getLevel() {
        return level;
    }

    public String getLogo() {
        return logo;
    }

    public String getMember_max_num() {
        return member_max_num;
    }

    public int getApply_status() {
        return apply_status;
    }

    public String getMember_num() {
        return member_num;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getTag() {
        return tag;
    }

    public RoleBean getRole() {
        return role;
    }

    public NextLevelBean getNext_level() {
        return next_level;
    }

    public String getJoin_way() {
        return join_way;
    }

    public int getMonth_rank() {
        return month_rank;
    }

    /**
     * Reads the hasSignedIn field; the accessor names isSignIn and setSignIn differ from that
     * field name.
     */
    public boolean isSignIn() {
        return hasSignedIn;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGrowth_value(String growth_value) {
        this.growth_value = growth_value;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMember_max_num(String member_max_num) {
        this.member_max_num = member_max_num;
    }

    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }

    public void setMember_num(String member_num) {
        this.member_num = member_num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRole(RoleBean role) {
        this.role = role;
    }

    public void setNext_level(NextLevelBean next_level) {
        this.next_level = next_level;
    }

    public void setJoin_way(String join_way) {
        this.join_way = join_way;
    }

    public void setMonth_rank(int month_rank) {
        this.month_rank = month_rank;
    }

    public void setSignIn(boolean signIn) {
        hasSignedIn = signIn;
    }
}
