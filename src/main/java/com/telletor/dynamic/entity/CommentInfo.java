/*
 * A top-level comment with its author and its nested sub-comments, written to and read from a
 * Parcel in a fixed field order. toInfo adapts a CommentAddRes into this shape so that a
 * just-posted comment can sit in the same list as loaded ones.
 */
package com.telletor.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CommentInfo implements Parcelable {
    public long id;
    /**
     * In toInfo this is filled from CommentAddRes.to_sc_id.
     */
    public long sc_to;
    public String sc_content;
    public int sc_praise;
    public long sc_time;
    public long sc_usid;
    public int is_praise;
    public int sc_comments;
    public FromUserInfo from_info;
    /**
     * A null list round-trips as null through the typed-list calls; toInfo always sets an empty
     * list instead.
     */
    public List<SubCommentInfo> ccList;
    public CommentInfo() {

    }

    /**
     * Copies the fields the two types share; temp must be non-null. sc_praise and sc_comments stay
     * 0, and type and to_info are not carried over. For example, a reply with is_praise 1 becomes
     * a CommentInfo with is_praise 1, sc_praise 0, sc_comments 0 and an empty ccList.
     */
    public static final CommentInfo toInfo(CommentAddRes temp) {
        CommentInfo info = new CommentInfo();
        info.id = temp.id;
        info.sc_to = temp.to_sc_id;
        info.sc_content = temp.sc_content;
        info.is_praise = temp.is_praise;
        info.sc_time = temp.sc_time;
        info.from_info = temp.from_info;
        info.sc_usid = temp.sc_usid;
        info.ccList = new ArrayList<>();
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.sc_to);
        dest.writeString(this.sc_content);
        dest.writeInt(this.sc_praise);
        dest.writeLong(this.sc_time);
        dest.writeLong(this.sc_usid);
        dest.writeInt(this.is_praise);
        dest.writeInt(this.sc_comments);
        dest.writeParcelable(this.from_info, flags);
        // writeTypedList stores each SubCommentInfo without its class name, so reading must supply
        // SubCommentInfo.CREATOR, as createTypedArrayList does below.
        dest.writeTypedList(this.ccList);
    }

    /**
     * Reads the fields in the same order that writeToParcel wrote them, ending with the nested
     * author and the sub-comment list.
     */
    public CommentInfo(Parcel in) {
        this.id = in.readLong();
        this.sc_to = in.readLong();
        this.sc_content = in.readString();
        this.sc_praise = in.readInt();
        this.sc_time = in.readLong();
        this.sc_usid = in.readLong();
        this.is_praise = in.readInt();
        this.sc_comments = in.readInt();
        this.from_info = in.readParcelable(FromUserInfo.class.getClassLoader());
        this.ccList = in.createTypedArrayList(SubCommentInfo.CREATOR);
    }

    public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
        @Override
        public CommentInfo createFromParcel(Parcel source) {
            return new CommentInfo(source);
        }

        @Override
        public CommentInfo[] newArray(int size) {
            return new CommentInfo[size];
        }
    };
}
