package com.telletor.kroom.entity

import com.quavovo.hsing.model.KRoomUserInfo

/**
 * A drawn gift waiting in DrawGiftView's queue: which gift and who sent it.
 */
class DrawGiftItem(val gid: Int, val from: KRoomUserInfo)
