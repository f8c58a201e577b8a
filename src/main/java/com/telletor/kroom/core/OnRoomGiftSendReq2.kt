/*
 * Refreshes gift state, waits svga_expire seconds converted to milliseconds, then refreshes gift
 * state once more.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.model.GiftBean
import kotlinx.coroutines.delay

internal suspend fun onRoomGiftSendReq2(listener: RoomMsgListener, giftBean: GiftBean) {
    RoomMsgListener.refreshGiftState(listener)
    val t = giftBean.svga_expire * 1000L
    delay(t)
    RoomMsgListener.refreshGiftState(listener)
}
