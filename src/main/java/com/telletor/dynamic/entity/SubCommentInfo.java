/*
 * Represents one reply under a comment, with its two users held as FromUserInfo, and moves it
 * through a Parcel. toInfo builds one from a CommentAddRes, and writeToParcel and the Parcel
 * constructor share a single field order.
 */
package com.telletor.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SubCommentInfo implements Parcelable {
    //评论的id
    public long id;
    //评论的父ID
    public long to_sc_id;
    //内容
    public String sc_content;
    //发布时间
    public long sc_time;
    //评论类型
    public int type;
    //点赞数
    public int sc_praise;
    //是否点赞
    public int is_praise;
    //评论者信息
    public FromUserInfo cc_from_info;
    //用户的信息
    public FromUserInfo cc_to_info;

    public SubCommentInfo() {
    }

    /**
     * Copies each field across by reference, so cc_from_info and cc_to_info are the same
     * FromUserInfo objects as res.from_info and res.to_info; res must not be null.
     */
    public static final SubCommentInfo toInfo(CommentAddRes res) {
        SubCommentInfo info = new SubCommentInfo();
        info.id = res.id;
        info.to_sc_id = res.to_sc_id;
        info.sc_content = res.sc_content;
        info.type = res.type;
        info.is_praise = res.is_praise;
        info.cc_from_info = res.from_info;
        info.cc_to_info = res.to_info;
        info.sc_time = res.sc_time;
        info.sc_praise = res.sc_praise;
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.to_sc_id);
        dest.writeString(this.sc_content);
        dest.writeLong(this.sc_time);
        dest.writeInt(this.type);
        // is_praise is written before sc_praise, the reverse of their declaration; the constructor
        // reads them in this order, and since both are ints a mismatch would silently swap the
        // values instead of failing.
        dest.writeInt(this.is_praise);
        dest.writeInt(this.sc_praise);
        dest.writeParcelable(this.cc_from_info, flags);
        dest.writeParcelable(this.cc_to_info, flags);
    }

    public SubCommentInfo(Parcel in) {
        this.id = in.readLong();
        this.to_sc_id = in.readLong();
        this.sc_content = in.readString();
        this.sc_time = in.readLong();
        this.type = in.readInt();
        this.is_praise = in.readInt();
        this.sc_praise = in.readInt();
        // Reads with FromUserInfo's class loader; a null written for either user comes back as
        // null.
        this.cc_from_info = in.readParcelable(FromUserInfo.class.getClassLoader());
        this.cc_to_info = in.readParcelable(FromUserInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<SubCommentInfo> CREATOR = new Parcelable.Creator<SubCommentInfo>() {
        @Override
        public SubCommentInfo createFromParcel(Parcel source) {
            return new SubCommentInfo(source);
        }

        @Override
        public SubCommentInfo[] newArray(int size) {
            return new SubCommentInfo[size];
        }
    };
}
