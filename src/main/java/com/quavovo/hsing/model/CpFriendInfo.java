package com.quavovo.hsing.model;

/** The courting page's description text from the server. */
public class CpFriendInfo {
    private String text;

    public String getText() {
        return text;
    }
}
