/*
 * Represents one room message: sender and receiver KRoomUserInfo, a subType taken from the
 * MSG_TYPE constants, displayable CharSequence content, read and click flags, and an untyped extra
 * payload. The fields are public and also have accessors, so both routes read and write the same
 * state. Nothing checks that subType is one of the listed constants.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class MsgItem implements Serializable {

    public KRoomUserInfo fromUser;
    public KRoomUserInfo toUser;
    public int subType;
    public CharSequence content;
    /**
     * isRead has no accessor; it is only read or set through the public field.
     */
    public boolean isRead;

    /**
     * The type codes are distinct ints. 6 and 11 are not assigned, so a switch over these
     * constants has no case for them.
     */
    public static final int MSG_TYPE_CHAT = 0;
    public static final int MSG_TYPE_NOTIFY = 1;
    public static final int MSG_TYPE_NOTICE = 2;
    public static final int MSG_TYPE_QUEUE = 3;
    public static final int MSG_TYPE_LIVE_QUEUE = 4;
    public static final int MSG_TYPE_GIFT = 5;
    public static final int MSG_TYPE_SYS_MSG = 7;
    public static final int MSG_TYPE_FOLLOW_USER = 8;
    public static final int MSG_TYPE_USER_JOIN_MSG = 9;
    public static final int MSG_TYPE_APPLY_FOR_MIC = 10;
    public static final int MSG_TYPE_APPLY_FOR_MIC_TO_USER = 12;
    public static final int MSG_TYPE_FACE = 13;
    public static final int MSG_TYPE_SHARE_ROOM = 14;
    public static final int MSG_TYPE_AIT = 15;
    public static final int MSG_TYPE_EMPTY = 16;
    public static final int MSG_TYPE_FOLLOW = 17;
    public static final int MSG_TYPE_COLLECT = 18;
    public static final int MSG_TYPE_GUESS_WRONG = 19;
    public static final int MSG_TYPE_GUESS_RIGHT = 20;
    public static final int MSG_TYPE_GUESS_TIP = 21;
    public static final int MSG_TYPE_GIFT_PRIZE = 22;
    public static final int MSG_TYPE_TOPIC_EDIT = 23;
    public static final int MSG_TYPE_CP = 24;
    public static final int MSG_TYPE_TREASURE = 25;
    public static final int MSG_TYPE_TREASURE_START = 26;
    public static final int MSG_TYPE_USER_JOIN_ROLE = 27;
    public static final int MSG_TYPE_HEARTBEAT_SUCESS = 28;
    public static final int MSG_TYPE_RECHARGE_REMINDER = 29;
    public static final int MSG_TYPE_GATHER = 30;
    public static final int MSG_TYPE_ACCOST = 31;
    public static final int MSG_TYPE_ACTIVE_NOTICE = 32;
    public static final int MSG_TYPE_SUPER_TREASURE_CHEST = 33;
    public static final int MSG_TYPE_ENERGY_BALL = 34;
    public static final int MSG_TYPE_PK_TIME_RES = 35;
    public static final int MSG_TYPE_CALL_PAY = 36;
    public static final int MSG_TYPE_LUCKY_NUMBER = 37;
    public static final int MSG_TYPE_XIAOYIN_PROGRESS = 38;
    public static final int MSG_TYPE_LUCKY_BAG = 39;
    public static final int MSG_TYPE_LUCKY_BAG_TKS = 40;
    public static final int MSG_TYPE_NOTIFY_ICON = 41;
    public static final int MSG_TYPE_LUCKY_BAG_TKS_BIRTHDAY = 42;
    public static final int MSG_TYPE_NEW_USER_GIFT = 43;
    public static final int MSG_TYPE_COLLECT_OWER = 44;
    public static final int MSG_TYPE_MEMBERSHIP_APPLY = 45;

    /**
     * Untyped payload; readers must cast it to whatever type the sender stored there.
     */
    public Object extra;

    /**
     * Unlike the other flags, isClick is private and reachable only through isClick and setClick.
     * It starts false.
     */
    private boolean isClick;


    /**
     * Builds a message carrying only a type. Both users and the content stay null and both flags
     * stay false, so readers must handle null content and users.
     */
    public MsgItem(int subType) {
        this.subType = subType;
    }


    /**
     * The type argument is stored as subType; isRead and isClick start false.
     */
    public MsgItem(KRoomUserInfo fromUser, KRoomUserInfo toUser, CharSequence content, int type) {
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.subType = type;
        this.content = content;
    }

    public int getSubType() {
        return subType;
    }

    public CharSequence getContent() {
        return content;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public KRoomUserInfo getFromUser() {
        return fromUser;
    }

    public KRoomUserInfo getToUser() {
        return toUser;
    }

    public void setFromUser(KRoomUserInfo fromUser) {
        this.fromUser = fromUser;
    }

    public void setToUser(KRoomUserInfo toUser) {
        this.toUser = toUser;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }
}
