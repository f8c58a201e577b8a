package com.quavovo.hsing.model;

/** A drawing-game theme type that the room owner can pick: its name and type; select marks the current one. */
public class RoomModeDrawItem {
    private String name;
    private int type;
    private boolean select;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
