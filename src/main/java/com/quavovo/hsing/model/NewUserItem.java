package com.quavovo.hsing.model;

/** A list item that carries a user's profile (the followers and follows lists). */
public class NewUserItem {
    public int mUid;
    public NewUserInfo mUserInfo;
}
