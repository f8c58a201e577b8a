/*
 * Parcelable model of one face item: its group id, name, filter, icon and action URLs, images,
 * timing flag, position value and level. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.quavovo.hsing.ui.face;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Face implements Parcelable {
    public static final Parcelable.Creator<Face> CREATOR = new Parcelable.Creator<Face>() {
        public Face createFromParcel(Parcel source) {
            return new Face(source);
        }

        public Face[] newArray(int size) {
            return new Face[size];
        }
    };
    public static final int LEVEL_NORMAL = 0;
    public static final int LEVEL_VIP = 1;

    public String groupId;
    public String name;
    public String filter;
    public String iconUrl;
    public int faceId;
    public List<String> actionUrls;
    //控制发送间隔
    public boolean delayEnabled;
    public int positionRandom;
    public String images;
    //0普通，1，VIP
    public int level;

    public Face() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other assigns every later field the wrong value.
     */
    public Face(Parcel in) {
        this.groupId = in.readString();
        this.name = in.readString();
        this.filter = in.readString();
        this.iconUrl = in.readString();
        this.faceId = in.readInt();
        // Pairs with writeStringList; a null list written there comes back as null here.
        this.actionUrls = in.createStringArrayList();
        // delayEnabled is stored as one byte, 1 for true, and any non-zero byte reads back as
        // true.
        this.delayEnabled = in.readByte() != 0;
        this.positionRandom = in.readInt();
        this.images = in.readString();
        this.level = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeString(this.name);
        dest.writeString(this.filter);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.faceId);
        dest.writeStringList(this.actionUrls);
        dest.writeByte(this.delayEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.positionRandom);
        dest.writeString(this.images);
        dest.writeInt(this.level);
    }
}
