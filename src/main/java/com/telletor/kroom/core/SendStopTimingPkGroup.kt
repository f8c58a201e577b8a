/*
 * Asks the server to stop the timed PK group for the current room by sending rid through
 * doRoomPostResponse; the result is discarded.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils
import kotlinx.coroutines.supervisorScope

internal suspend fun RoomClient.sendStopTimingPkGroup() {
    supervisorScope {
        val rid = roomId
        val map = ApiUtils.createRequestMap("Action/RoomApi.stopTimingPKGroup")
        map["rid"] = rid
        doRoomPostResponse(true, map)
    }
}
