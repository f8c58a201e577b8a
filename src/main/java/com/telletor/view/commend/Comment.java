package com.telletor.view.commend;

/**
 * One comment line: its id and text, who wrote it, and whom it answers (target, may be null).
 */
public class Comment {
    public String commendId;
    public String content;
    public String userId;
    public String userName;
    public String targetuserId;
    public String targetuserName;
}
