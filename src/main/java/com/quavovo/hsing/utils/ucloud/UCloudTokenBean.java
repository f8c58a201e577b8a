/*
 * Upload credentials returned by the app server. Each of the three tokens authorizes one phase:
 * init_auth_token the initiating POST, part_auth_token every part PUT, and finish_auth_token the
 * completion POST. host and key build every storage URL, and upload treats a blank key as failure.
 */
package com.quavovo.hsing.utils.ucloud;

import android.os.Parcel;
import android.os.Parcelable;

public class UCloudTokenBean implements Parcelable {
    public String init_auth_token;
    public String part_auth_token;
    public String finish_auth_token;
    public String key;
    public String host;
    public String bucket;

    /**
     * Reads the six strings in the same order writeToParcel writes them, so reordering either side
     * shifts every field.
     */
    public UCloudTokenBean(Parcel in) {
        init_auth_token = in.readString();
        part_auth_token = in.readString();
        finish_auth_token = in.readString();
        key = in.readString();
        host = in.readString();
        bucket = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(init_auth_token);
        dest.writeString(part_auth_token);
        dest.writeString(finish_auth_token);
        dest.writeString(key);
        dest.writeString(host);
        dest.writeString(bucket);
    }

    public static final Creator<UCloudTokenBean> CREATOR = new Creator<UCloudTokenBean>() {
        @Override
        public UCloudTokenBean createFromParcel(Parcel in) {
            return new UCloudTokenBean(in);
        }

        @Override
        public UCloudTokenBean[] newArray(int size) {
            return new UCloudTokenBean[size];
        }
    };
}
