/*
 * Builds the startTimingPKGroup request for the client's room, with duration, red and blue groups
 * and optional content, and sends it encrypted through roomPostResponse, discarding the result.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils
import kotlinx.coroutines.supervisorScope

internal suspend fun sendTimingPkGroupReq(
        client: RoomClient,
        time: Int,
        groupRed: String,
        groupBlue: String,
        content: String?
) {
    val roomId = client.roomId
    val map = ApiUtils.createRequestMap("Action/RoomApi.startTimingPKGroup")
    map["rid"] = roomId
    map["times"] = time
    map["groupRed"] = groupRed
    map["groupBlue"] = groupBlue
    // A null content is sent as an empty string, so the key is always present.
    map["content"] = content ?: ""
    supervisorScope {
        roomPostResponse(true, map)
    }
}
