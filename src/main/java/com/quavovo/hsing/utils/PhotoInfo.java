/*
 * Holds an image's file path and Uri and carries both through a Parcel, reading them back in the
 * order they are written.
 */
package com.quavovo.hsing.utils;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片信息类
 */
public class PhotoInfo implements Parcelable {
    public String path;
    /**
     * transient only keeps the Uri out of Java serialization; writeToParcel still writes it, and
     * the Parcel constructor restores it.
     */
    public transient Uri uri;

    public PhotoInfo(String path, Uri uri) {
        this.path = path;
        this.uri = uri;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeParcelable(uri,flags);
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel source) {
            return new PhotoInfo(source);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    public PhotoInfo() {
    }

    public PhotoInfo(Parcel parcel) {
        this.path= parcel.readString();
        // Uri's class loader is needed to read the Uri back, and fields must be read in write
        // order: path, then uri.
        this.uri = parcel.readParcelable(Uri.class.getClassLoader());
    }
}
