/*
 * Groups a gift with its receiving and sending room users in one mutable holder.
 */
package com.telletor.kroom.entity;

import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;

public class GiftSendInfo {
    public KRoomUserInfo receiver, sender;
    public GiftBean gift;
}
