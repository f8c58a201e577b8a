/*
 * Posts the encrypted startCallFans action with this client's roomId, ignoring the returned
 * response.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils
import kotlinx.coroutines.supervisorScope

internal suspend fun RoomClient.sendStartCallFans() {
    supervisorScope {
        doRoomPostResponse(true, ApiUtils.createRequestMap("Action/RoomApi.startCallFans").apply {
            put("rid", roomId)
        })
    }
}
