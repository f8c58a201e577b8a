/*
 * Sets the current room to game type 2 with the given little game type through an encrypted
 * room.updateRoomInfo call; the result is ignored.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils

suspend fun RoomClient.sendSwitchGameReq(littleGameType: Int) {
    val roomId: Int = this.roomId
    val map = mutableMapOf<String, Any>().apply {
        set("game_type", 2)
        set("little_game_type", littleGameType)
    }
    val mapReq = ApiUtils.createRequestMap("room.updateRoomInfo").apply {
        putAll(map)
        put("rid", roomId)
    }

    doRoomPostResponse(true, mapReq)
}
