/*
 * Holds a family's id, name, tag, logo and join_way, plus counters for name and tag edits, as a
 * plain serializable bean.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class FamilyInfoDetail implements Serializable {

    private String id;
    /**
     * join_way is an int here, while FamilyInfo stores a value of the same name as a String.
     */
    private int join_way;
    private String logo;
    private String name;
    /**
     * The edit counters are plain ints with no bound or check, and they read 0 until set.
     */
    private int name_edit_num;
    private String tag;
    private int tag_edit_num;

    public String getId() {
        return id;
    }

    public int getJoin_way() {
        return join_way;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public int getName_edit_num() {
        return name_edit_num;
    }

    public String getTag() {
        return tag;
    }

    public int getTag_edit_num() {
        return tag_edit_num;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJoin_way(int join_way) {
        this.join_way = join_way;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_edit_num(int name_edit_num) {
        this.name_edit_num = name_edit_num;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTag_edit_num(int tag_edit_num) {
        this.tag_edit_num = tag_edit_num;
    }
}
