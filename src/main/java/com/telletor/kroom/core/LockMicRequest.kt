/*
 * Sends a lockMic request for this client's roomId with position, operation and mic type, and
 * discards the reply.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils

suspend fun RoomClient.lockMicRequest(pos: Int, op: Int, micType: Int) {
    val requestData = ApiUtils.createRequestMap("Action/RoomApi.lockMic").apply {
        put("rid", roomId)
        put("pos", pos)
        put("op", op)
        put("micType", micType)
    }
    doRoomPostResponse(true, requestData)
}
