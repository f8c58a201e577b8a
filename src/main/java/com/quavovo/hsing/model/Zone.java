package com.quavovo.hsing.model;

/** A region of the zone picker: a parent region with its children count, or a child with its parent's name. */
public class Zone {
    public int id;
    public String name;
    public boolean mIsParent;
    public int mChildrenCount;
    public String mParentName;
    /** Whether the picker shows it as chosen. */
    public boolean mIsCheck;
}
