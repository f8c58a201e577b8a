/*
 * Holds one entry keyed by id, pairing a uid, song and time with a nested Propers object of media
 * details such as song name, lyric URL, stream and video URLs. Convenience accessors such as
 * getSongName and setStart forward straight to that Propers, and isVideo and isLiveShow classify
 * the entry by Propers.video against the TYPE_ constants. Equality and hashing use id only, and
 * isMyMic compares uid against the uid held by ArbChatApplication.instance.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.ArbChatApplication;

import java.io.Serializable;

public class KMicItem {

    private int id;
    private int song;
    private int time;
    private int uid;
    /**
     * Created eagerly and kept when setPropers gets null, so the forwarding accessors have an
     * object to use after construction.
     */
    private Propers propers = new Propers();
    public KRoomUserInfo userInfo;

    /**
     * Compares ids only; uid, song and the other fields play no part, so two entries with the same
     * id count as one in lists and sets.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }
        KMicItem item = (KMicItem) obj;
        return getId() == item.getId();
    }

    /**
     * Derives the hash from id alone as id*id - id, consistent with equals: id 5 gives 25 - 5 =
     * 20, and ids 0 and 1 both give 0.
     */
    @Override
    public int hashCode() {
        int code = this.getId();
        int hashCode = code * this.getId();
        hashCode -= this.getId();
        return hashCode;
    }


    /**
     * Chained so TYPE_VIDEO is 1 and TYPE_LIVE is 2; isVideo and isLiveShow test Propers.video
     * against them, so a default video of 0 matches neither.
     */
    public static final int TYPE_MUSIC = 0;
    public static final int TYPE_VIDEO = TYPE_MUSIC + 1;
    public static final int TYPE_LIVE = TYPE_VIDEO + 1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSong() {
        return song;
    }

    public void setSong(int song) {
        this.song = song;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public Propers getPropers() {
        return propers;
    }

    public void setPropers(Propers propersX) {
        if (propersX != null) {
            this.propers = propersX;
        }
    }

    public String getSongName(){
        return getPropers().getSongName();
    }

    public void setSongName(String songName) {
        getPropers().setSongName(songName);
    }

    public String getLyricUrl() {
        return getPropers().getLyricUrl();
    }

    public void setLyricUrl(String lyricUrl) {
        getPropers().setLyricUrl(lyricUrl);
    }

    public int getStart() {
        return getPropers().getStart();
    }

    public void setStart(int start) {
        getPropers().setStart(start);
    }
    public boolean isVideo() {
        return getPropers().getVideo() == TYPE_VIDEO;
    }

    public boolean isLiveShow() {
        return getPropers().getVideo() == TYPE_LIVE;
    }

    public int getTimeLong(){
        return getPropers().getTimeLong();
    }

    /**
     * True when this entry's uid equals the uid from the shared application instance, which is
     * read on every call.
     */
    public boolean isMyMic() {
        return getUid() == ArbChatApplication.instance.getUid();
    }

    /**
     * Serializable, unlike the enclosing KMicItem; holds the media details that the outer
     * accessors forward to.
     */
    public static class Propers implements Serializable{
        private int chorus;
        private String lyricUrl;
        private String rtmpPull;
        private String rtmpPush;
        private String songName;
        private int start;
        private int timeLong;
        private int video;
        private String videoLiveUrl;
        private String videoUrl;

        public int getChorus() {
            return chorus;
        }

        public void setChorus(int chorus) {
            this.chorus = chorus;
        }

        public String getLyricUrl() {
            return lyricUrl;
        }

        public void setLyricUrl(String lyricUrl) {
            this.lyricUrl = lyricUrl;
        }

        public String getRtmpPull() {
            return rtmpPull;
        }

        public void setRtmpPull(String rtmpPull) {
            this.rtmpPull = rtmpPull;
        }

        public String getRtmpPush() {
            return rtmpPush;
        }

        public void setRtmpPush(String rtmpPush) {
            this.rtmpPush = rtmpPush;
        }

        public String getSongName() {
            return songName;
        }

        public void setSongName(String songName) {
            this.songName = songName;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getTimeLong() {
            return timeLong;
        }

        public void setTimeLong(int timeLong) {
            this.timeLong = timeLong;
        }

        public int getVideo() {
            return video;
        }

        public void setVideo(int video) {
            this.video = video;
        }

        public String getVideoLiveUrl() {
            return videoLiveUrl;
        }

        public void setVideoLiveUrl(String videoLiveUrl) {
            this.videoLiveUrl = videoLiveUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
