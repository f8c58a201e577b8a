/*
 * Sends a switchMic request with the room id, mic position and mic type. The returned ApiResponse
 * is discarded, so failures show up only through doRoomPostResponse's toasts and reports.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils
import kotlinx.coroutines.supervisorScope

internal suspend fun RoomClient.sendSwitchMic(pos: Int, micType: Int) {
    val rid = roomId
    val params = ApiUtils.createRequestMap("Action/RoomApi.switchMic").apply {
        this["rid"] = rid
        this["pos"] = pos
        this["micType"] = micType
    }
    supervisorScope {
        doRoomPostResponse(true, params)
    }
}
