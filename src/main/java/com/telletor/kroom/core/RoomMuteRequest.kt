/*
 * Builds a RoomApi.mute request map with the room id, target user and operation, then posts it
 * encrypted and discards the result.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils
import kotlinx.coroutines.supervisorScope

suspend fun sendMuteRequest(roomClient: RoomClient, touid: Int, op: Int) {
    val rid = roomClient.roomId
    val map = ApiUtils.createRequestMap("Action/RoomApi.mute")
    map["rid"] = rid
    map["op"] = op
    map["touid"] = touid
    supervisorScope {
        roomPostResponse(true, map)
    }
}
