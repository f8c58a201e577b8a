/*
 * Describes one topic, mostly as string fields plus an int status, and copies it through a Parcel
 * using matching write and read orders.
 */
package com.telletor.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专题实体
 */
public class TopicInfo implements Parcelable {

    public String tpid;
    public String tp_name;
    public String usong_num;
    public String pic_url;
    public String small_pic_url;//缩略图
    public String description;
    public int status;
    public String feed_type;

    public TopicInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is tpid, tp_name, usong_num, pic_url, small_pic_url, description, status, feed_type. The
        // Parcel constructor reads the same sequence, so any new field must go into both at the
        // same position.
        dest.writeString(this.tpid);
        dest.writeString(this.tp_name);
        dest.writeString(this.usong_num);
        dest.writeString(this.pic_url);
        dest.writeString(this.small_pic_url);
        dest.writeString(this.description);
        // status is the only int among the fields; reading it as a string or in another slot would
        // misalign every value after it.
        dest.writeInt(this.status);
        dest.writeString(this.feed_type);
    }

    /**
     * Reads in write order; string fields written as null come back as null.
     */
    public TopicInfo(Parcel in) {
        this.tpid = in.readString();
        this.tp_name = in.readString();
        this.usong_num = in.readString();
        this.pic_url = in.readString();
        this.small_pic_url = in.readString();
        this.description = in.readString();
        this.status = in.readInt();
        this.feed_type = in.readString();
    }

    /**
     * CREATOR is the entry point Android uses to rebuild a TopicInfo from a Parcel and to allocate
     * typed arrays of it.
     */
    public static final Parcelable.Creator<TopicInfo> CREATOR = new Parcelable.Creator<TopicInfo>() {
        @Override
        public TopicInfo createFromParcel(Parcel source) {
            return new TopicInfo(source);
        }

        @Override
        public TopicInfo[] newArray(int size) {
            return new TopicInfo[size];
        }
    };
}
