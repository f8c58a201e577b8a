/*
 * Carries one level-up event as a Serializable bean with a getter and a setter per field, so the
 * whole event can be passed on as one serialized object.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

/** A CP relation that reached a new level (IM push): the other user, the level and its name, and both avatars. */
public class RelationUpgradeInfo implements Serializable {
    /**
     * touid and relation are plain ints, and their setters store any value with no range check.
     */
    private int touid;
    private int relation;
    private String level_name;
    /**
     * These three fields keep an m prefix, and so do their accessors (getmOppositeName and the
     * others), so renaming one means updating every caller.
     */
    private String mOppositeName;
    private String mOppositeAvatar;
    private String mSelfAvatar;

    public int getTouid() {
        return touid;
    }

    public void setTouid(int touid) {
        this.touid = touid;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getmOppositeName() {
        return mOppositeName;
    }

    public void setmOppositeName(String mOppositeName) {
        this.mOppositeName = mOppositeName;
    }

    public String getmOppositeAvatar() {
        return mOppositeAvatar;
    }

    public void setmOppositeAvatar(String mOppositeAvatar) {
        this.mOppositeAvatar = mOppositeAvatar;
    }

    public String getmSelfAvatar() {
        return mSelfAvatar;
    }

    public void setmSelfAvatar(String mSelfAvatar) {
        this.mSelfAvatar = mSelfAvatar;
    }
}
