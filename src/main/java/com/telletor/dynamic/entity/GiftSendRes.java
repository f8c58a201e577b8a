/*
 * Reply to a gift send that extends BaseOkRes with charm, giftUpdate, groupId, nums, gid,
 * svga_type and svga_url. Its Parcel layout puts the base class's data first and then these seven
 * fields. writeToParcel and the Parcel constructor follow that same order.
 */
package com.telletor.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.utils.net.BaseOkRes;

public class GiftSendRes extends BaseOkRes {
    public int charm;
    public boolean giftUpdate;
    public int groupId;
    public int nums;
    public int gid;
    public int svga_type;
    public String svga_url;

    public GiftSendRes() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads only the seven fields declared here, starting at the Parcel's current position; this
     * method does not read base-class data.
     */
    public void readFromParcel(Parcel source) {
        this.charm = source.readInt();
        this.giftUpdate = source.readByte() != 0;
        this.groupId = source.readInt();
        this.nums = source.readInt();
        this.gid = source.readInt();
        this.svga_type = source.readInt();
        this.svga_url = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first, matching the Parcel constructor, which calls super(in)
        // before it reads the fields below.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.charm);
        // The boolean is stored as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.giftUpdate ? (byte) 1 : (byte) 0);
        dest.writeInt(this.groupId);
        dest.writeInt(this.nums);
        dest.writeInt(this.gid);
        dest.writeInt(this.svga_type);
        dest.writeString(this.svga_url);
    }

    public GiftSendRes(Parcel in) {
        super(in);
        this.charm = in.readInt();
        this.giftUpdate = in.readByte() != 0;
        this.groupId = in.readInt();
        this.nums = in.readInt();
        this.gid = in.readInt();
        this.svga_type = in.readInt();
        this.svga_url = in.readString();
    }

    /**
     * Typed for GiftSendRes, so unparcelling gives this subclass with its extra fields rather than
     * the base type.
     */
    public static final Parcelable.Creator<GiftSendRes> CREATOR = new Parcelable.Creator<GiftSendRes>() {
        @Override
        public GiftSendRes createFromParcel(Parcel source) {
            return new GiftSendRes(source);
        }

        @Override
        public GiftSendRes[] newArray(int size) {
            return new GiftSendRes[size];
        }
    };
}
