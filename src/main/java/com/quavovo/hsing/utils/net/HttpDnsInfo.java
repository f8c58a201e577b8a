/*
 * Holds a flat record of request fields (action, HTTP code and message, error text, result code,
 * remote address, durations, local time) and moves it through an Android Parcel.
 */
package com.quavovo.hsing.utils.net;

import android.os.Parcel;
import android.os.Parcelable;

public class HttpDnsInfo implements Parcelable {

    public String action;
    public long dns_lookup;
    public int httpcode;
    public String httpmsg;
    public String errmsg;
    public int rescode;
    public String remote_addr;
    public long duration;
    public long timeStart;
    public String local_time;
    public boolean encrypt;
    public int connect_duration;

    public HttpDnsInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action);
        dest.writeLong(this.dns_lookup);
        dest.writeInt(this.httpcode);
        dest.writeString(this.httpmsg);
        dest.writeString(this.errmsg);
        dest.writeInt(this.rescode);
        dest.writeString(this.remote_addr);
        dest.writeLong(this.duration);
        dest.writeString(this.local_time);
        dest.writeInt(this.connect_duration);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    public HttpDnsInfo(Parcel in) {
        this.action = in.readString();
        this.dns_lookup = in.readLong();
        this.httpcode = in.readInt();
        this.httpmsg = in.readString();
        this.errmsg = in.readString();
        this.rescode = in.readInt();
        this.remote_addr = in.readString();
        this.duration = in.readLong();
        this.local_time = in.readString();
        this.connect_duration = in.readInt();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances, or arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<HttpDnsInfo> CREATOR = new Parcelable.Creator<HttpDnsInfo>() {
        @Override
        public HttpDnsInfo createFromParcel(Parcel source) {
            return new HttpDnsInfo(source);
        }

        @Override
        public HttpDnsInfo[] newArray(int size) {
            return new HttpDnsInfo[size];
        }
    };
}
