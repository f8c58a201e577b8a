package com.quavovo.hsing.ui.gift;

import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * A continuous gift just sent from the gift panel (event -622): the gift, how many, to whom (batch
 * when sent to several at once) and the extra request parameters, so that the room can send it
 * again.
 */
public class GiftSendInfo {
    public FriendsSongMenuGiftItem gift;
    public int count;
    public ArrayList<KRoomUserInfo> users;
    public Map params;
    public boolean batch;
}
