/*
 * Holds the display data for one list item: an icon resource, a background resource, a title, an
 * item-type code, an optional path object and an int tag. It is Parcelable, so it can be passed
 * through Android Parcels. CREATOR rebuilds an item with the Parcel constructor, which has to read
 * fields in exactly the order writeToParcel writes them.
 */
package com.telletor.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserTitleInfo implements Parcelable {

    public int icon;

    public String title;

    public int bgRes;

    /**
     * Defaults to 0. The constructor that takes no type sets it to 0 explicitly.
     */
    public int recyItemType = 0;

    public Object recyItemPath;

    public int tag;

    public UserTitleInfo(int icon, int bgRes, String title) {
        this.icon = icon;
        this.title = title;
        this.bgRes = bgRes;
        this.recyItemType = 0;
    }

    public UserTitleInfo(int bgRes, String title, int recyItemType) {
        this.icon = icon;
        this.title = title;
        this.bgRes = bgRes;
        this.recyItemType = recyItemType;
    }

    public UserTitleInfo(int icon, int bgRes, String title, int recyItemType) {
        this.icon = icon;
        this.title = title;
        this.bgRes = bgRes;
        this.recyItemType = recyItemType;
    }

    public UserTitleInfo(int recyItemType, Object recyItemPath) {
        this.recyItemType = recyItemType;
        this.recyItemPath = recyItemPath;
    }

    public UserTitleInfo() {

    }

    public static final Parcelable.Creator<UserTitleInfo> CREATOR = new Creator<UserTitleInfo>() {
        @Override
        public UserTitleInfo createFromParcel(Parcel parcel) {
            return new UserTitleInfo(parcel);
        }

        @Override
        public UserTitleInfo[] newArray(int size) {
            return new UserTitleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes icon, title, bgRes and recyItemType, in that order. recyItemPath and tag are not
        // written, so a copy rebuilt from a Parcel has them as null and 0.
        dest.writeInt(icon);
        dest.writeString(title);
        dest.writeInt(bgRes);
        dest.writeInt(recyItemType);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. Reordering either side without
     * the other puts values into the wrong fields.
     */
    public UserTitleInfo(Parcel in) {
        icon = in.readInt();
        title = in.readString();
        bgRes = in.readInt();
        recyItemType = in.readInt();
    }
}
