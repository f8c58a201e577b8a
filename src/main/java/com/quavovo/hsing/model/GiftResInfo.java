/*
 * Groups gift entries into three lists (gifts, free, pay) plus a list of common gift ids.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.Keep;

import java.util.ArrayList;
import java.util.List;

public class GiftResInfo {
    @Keep
    public List<Integer> commonGiftIds;
    @Keep
    public ArrayList<FriendsSongMenuGiftItem> gifts;
    @Keep
    public ArrayList<FriendsSongMenuGiftItem> free;
    @Keep
    public ArrayList<FriendsSongMenuGiftItem> pay;
}
