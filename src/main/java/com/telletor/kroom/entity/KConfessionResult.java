/*
 * Result holder that pairs two room users with a level, a value and a free-form map of extra
 * properties.
 */
package com.telletor.kroom.entity;

import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.Keep;

import java.util.Map;

@Keep
public class KConfessionResult {
    public int level;

    public int value;

    public Map<String, Object> propers;
    public KRoomUserInfo left;
    public KRoomUserInfo right;


}
