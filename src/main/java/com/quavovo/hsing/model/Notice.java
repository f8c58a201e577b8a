package com.quavovo.hsing.model;

/**
 * One interaction notice (a comment, a like, a gift or a new follower), as the IM pushes it and
 * the "notice" table keeps it. type is the push's msgType.
 */
public class Notice {
    public String msgId;
    public int read;
    public int type;
    public long time;
    public int fromUid;
    public int toUid;
    public String nick;
    public String avatar;
    public String content_first;
    public String content_second;
    public int comment_id;
    public int comment_type;
    public int heartbeat_type;
    public int sc_usid;
    public int to_sc_id;
    public int gid;
    public int num;
    public int charm;
    public String gift_name;
    public int window_type;
    public String window_content;
    public boolean is_follow;

    @Override
    public String toString() {
        return "Notice{msgId='" + msgId + "', type=" + type + ", fromUid=" + fromUid + ", toUid=" + toUid
                + ", time=" + time + ", read=" + read + '}';
    }
}
