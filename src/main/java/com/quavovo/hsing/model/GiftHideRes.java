/*
 * Wraps one list of gift entries held in the public field hide.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class GiftHideRes {
    @Keep
    public List<FriendsSongMenuGiftItem> hide;
}
