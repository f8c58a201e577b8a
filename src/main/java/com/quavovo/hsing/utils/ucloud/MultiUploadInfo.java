/*
 * Holds the multipart session that initUpload parses from the JSON body of the initiate response.
 * The upload id goes into every part URL and the completion URL, and BlkSize sets the chunk buffer
 * length in uploadParts. Parcelable support writes and reads the five fields in one fixed order.
 */
package com.quavovo.hsing.utils.ucloud;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiUploadInfo implements Parcelable {
    private String UploadId;
    /**
     * A BlkSize of 0 gives an empty buffer. readChunk then returns 0 at once, uploadParts returns
     * an empty list, and upload reports failure. A negative size throws when uploadParts allocates
     * the buffer.
     */
    private int BlkSize;
    private String Bucket;
    private String Key;
    private String MimeType;

    public String getUploadId() {
        return UploadId;
    }

    public int getBlkSize() {
        return BlkSize;
    }

    public String getBucket() {
        return Bucket;
    }

    public String getKey() {
        return Key;
    }

    public String getMimeType() {
        return MimeType;
    }

    public void setUploadId(String uploadId) {
        UploadId = uploadId;
    }

    public void setBlkSize(int blkSize) {
        BlkSize = blkSize;
    }

    public void setBucket(String bucket) {
        Bucket = bucket;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setMimeType(String mimeType) {
        MimeType = mimeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UploadId);
        dest.writeInt(BlkSize);
        dest.writeString(Bucket);
        dest.writeString(Key);
        dest.writeString(MimeType);
    }

    public static final Creator<MultiUploadInfo> CREATOR = new Creator() {
        @Override
        public MultiUploadInfo createFromParcel(Parcel in) {
            return new MultiUploadInfo(in);
        }

        @Override
        public MultiUploadInfo[] newArray(int size) {
            return new MultiUploadInfo[size];
        }
    };
    /**
     * Fields are read in exactly the order writeToParcel writes them: id, size, bucket, key, MIME
     * type.
     */
    public MultiUploadInfo(Parcel in) {
        this.UploadId = in.readString();
        this.BlkSize = in.readInt();
        this.Bucket = in.readString();
        this.Key = in.readString();
        this.MimeType = in.readString();
    }
}
