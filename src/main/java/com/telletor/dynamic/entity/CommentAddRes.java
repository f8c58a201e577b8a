/*
 * Server reply for a newly added comment. It is parcelable so it can be passed between Android
 * components, and CommentInfo.toInfo turns it into a list entry. Ten fields are written and read
 * in one fixed order, and the two user blocks are nested FromUserInfo parcelables.
 */
package com.telletor.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentAddRes implements Parcelable {
    public long id;
    public long to_sc_id;
    public String sc_content;
    public int sc_praise;
    public long sc_time;
    public long sc_usid;
    public int type;
    public int is_praise;
    /**
     * Either user block may be null: writeParcelable records a null, and readParcelable returns
     * null for it.
     */
    public FromUserInfo from_info;
    public FromUserInfo to_info;

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor exactly, since a Parcel carries no field
     * names. Swapping two writes would shift every later read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.to_sc_id);
        dest.writeString(this.sc_content);
        dest.writeInt(this.sc_praise);
        dest.writeLong(this.sc_time);
        dest.writeLong(this.sc_usid);
        dest.writeInt(this.type);
        dest.writeInt(this.is_praise);
        dest.writeParcelable(this.from_info, flags);
        dest.writeParcelable(this.to_info, flags);
    }

    /**
     * Leaves every field at 0 or null so that callers can fill them directly.
     */
    public CommentAddRes() {
    }

    public CommentAddRes(Parcel in) {
        this.id = in.readLong();
        this.to_sc_id = in.readLong();
        this.sc_content = in.readString();
        this.sc_praise = in.readInt();
        this.sc_time = in.readLong();
        this.sc_usid = in.readLong();
        this.type = in.readInt();
        this.is_praise = in.readInt();
        // FromUserInfo's class loader is used so that the nested object's class can be resolved
        // while unparcelling.
        this.from_info = in.readParcelable(FromUserInfo.class.getClassLoader());
        this.to_info = in.readParcelable(FromUserInfo.class.getClassLoader());
    }

    /**
     * Android finds this static field by its name to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<CommentAddRes> CREATOR = new Creator<CommentAddRes>() {
        @Override
        public CommentAddRes createFromParcel(Parcel source) {
            return new CommentAddRes(source);
        }

        @Override
        public CommentAddRes[] newArray(int size) {
            return new CommentAddRes[size];
        }
    };
}
