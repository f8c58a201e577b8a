/*
 * Result of completeUpload, parsed from the body of the completion response. Its ETag may
 * afterwards be replaced by the response's ETag header. toString renders the object as JSON
 * through Gson, and Serializable lets it be written with Java serialization.
 */
package com.quavovo.hsing.utils.ucloud;

import com.google.gson.Gson;

import java.io.Serializable;

public class MultiUploadResponse implements Serializable {
    private String Bucket;
    protected String ETag;
    private long FileSize;
    private String Key;

    public String getETag() {
        return ETag;
    }

    public String getBucket() {
        return Bucket;
    }

    public String getKey() {
        return Key;
    }

    public long getFileSize() {
        return FileSize;
    }

    public void setETag(String ETag) {
        this.ETag = ETag;
    }

    public void setBucket(String bucket) {
        Bucket = bucket;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setFileSize(long fileSize) {
        FileSize = fileSize;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
