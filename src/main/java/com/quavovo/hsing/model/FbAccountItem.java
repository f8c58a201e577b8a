/*
 * Holds an account entry with uid, nick, avatar and fb2status, usable both as a bean and as a
 * Parcelable.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FbAccountItem implements Parcelable {

    private int uid;
    private String nick;
    private String avatar;
    /**
     * This field is neither written by writeToParcel nor read back, so after a Parcel round trip
     * fb2status is 0 whatever it held before.
     */
    private int fb2status;

    /**
     * Leaves the ints at 0 and the strings null, to be filled through the setters.
     */
    public FbAccountItem() {
    }

    /**
     * Reads uid, nick, then avatar, the order writeToParcel writes them. readFromParcel follows
     * the same order, so all three must change together.
     */
    public FbAccountItem(Parcel in) {
        uid = in.readInt();
        nick = in.readString();
        avatar = in.readString();
    }

    public static final Creator<FbAccountItem> CREATOR = new Creator<FbAccountItem>() {
        @Override
        public FbAccountItem createFromParcel(Parcel in) {
            return new FbAccountItem(in);
        }

        @Override
        public FbAccountItem[] newArray(int size) {
            return new FbAccountItem[size];
        }
    };

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFb2status() {
        return fb2status;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFb2status(int fb2status) {
        this.fb2status = fb2status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        uid = in.readInt();
        nick = in.readString();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(nick);
        dest.writeString(avatar);
    }
}
