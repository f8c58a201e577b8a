/*
 * Sends the disableMic action for a mic position, op and mic type in the current room, then drops
 * the returned ApiResponse, so failures reach the user only through the toasts.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils
import kotlinx.coroutines.supervisorScope

internal suspend fun RoomClient.sendDisableMicRequest(pos: Int, op: Int, micType: Int) {
    val rid = roomId
    val requestMap = ApiUtils.createRequestMap("Action/RoomApi.disableMic").apply {
        this["rid"] = rid
        this["pos"] = pos
        this["op"] = op
        this["micType"] = micType
    }
    supervisorScope {
        doRoomPostResponse(true, requestMap)
    }
}
