package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils
import kotlinx.coroutines.supervisorScope
import unnamed.MapOutlines

/**
 * touid is the user being kicked; the post always goes out with encrypt true.
 */
suspend fun RoomClient.kickUserRequest(touid: Int) {
    val params = ApiUtils.createRequestMap("Action/RoomApi.kickUser")
    MapOutlines.putTwoEntries(roomId, params, "rid", touid, "touid")
    supervisorScope {
        doRoomPostResponse(true, params)
    }
}
