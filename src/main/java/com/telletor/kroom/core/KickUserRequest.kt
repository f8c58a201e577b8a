/*
 * Builds a kickUser request map, adds roomId and touid under the keys rid and touid, then posts it
 * inside a supervisorScope.
 */
package com.telletor.kroom.core

import unnamed.putTwoEntries
import com.quavovo.hsing.utils.ApiUtils
import kotlinx.coroutines.supervisorScope

suspend fun RoomClient.kickUserRequest(touid: Int) {
    val params = ApiUtils.createRequestMap("Action/RoomApi.kickUser")
    putTwoEntries(roomId, params, "rid", touid, "touid")
    supervisorScope {
        doRoomPostResponse(true, params)
    }
}
