/*
 * Sends a room.joinRoomVip request for roomId inside a supervisorScope and reloads the VIP info
 * through loadRoomVipInfo only when the result is ApiResponse.Success.
 */
package com.telletor.compose.kroom

import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.ApiResponse
import kotlinx.coroutines.supervisorScope

internal suspend fun MemberShipViewModel.runJoinMember() {
    val params = ApiUtils.createRequestMap("room.joinRoomVip")
    params["rid"] = roomId
    when (supervisorScope { requestRoomVip(false, params) }) {
        is ApiResponse.Success -> loadRoomVipInfo()
        else -> Unit
    }
}
