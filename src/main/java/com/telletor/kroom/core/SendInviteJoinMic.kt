/*
 * Asks the server to invite user touid to mic position pos of the current room, sending an
 * encrypted request and ignoring the returned ApiResponse.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils
import kotlinx.coroutines.supervisorScope

suspend fun RoomClient.sendInviteJoinMic(touid: Int, pos: Int, micType: Int) {
    val rid = roomId
    val params = ApiUtils.createRequestMap("Action/RoomApi.inviteJoinMic")
    params["rid"] = rid
    params["pos"] = pos
    params["micType"] = micType
    params["touid"] = touid
    supervisorScope {
        doRoomPostResponse(true, params)
    }
}
