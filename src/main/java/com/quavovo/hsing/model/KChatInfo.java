/*
 * Carries one chat message as public fields: from and to ids with their user info, text, timestamp
 * and a string property map.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.Map;

public class KChatInfo implements Serializable {

    public int from;
    public String text;
    public long timestamp;
    public int to;
    public Map<String,String> propers;
    public KRoomUserInfo fromUinfo,toUinfo;
}
