package com.quavovo.hsing.model;

/** The user's video verification: its kind, review status (1 passed) and the uploaded video's address. */
public class VideoVerifyDetail {
    private int type;
    private int status;
    private String video_url;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getVideo_url() {
        return video_url;
    }
}
