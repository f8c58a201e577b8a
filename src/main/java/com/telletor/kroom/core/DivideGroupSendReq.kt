/*
 * Creates the divideGroup request map, passes roomId and groupNum with keys rid and groupNum to
 * putTwoEntries, then calls doRoomPostResponse(true, params) in a supervisorScope.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils
import kotlinx.coroutines.supervisorScope
import unnamed.putTwoEntries

suspend fun RoomClient.divideGroupSendReq(groupNum: Int) {
    val params = ApiUtils.createRequestMap("Action/RoomApi.divideGroup")
    putTwoEntries(roomId, params, "rid", groupNum, "groupNum")
    supervisorScope {
        doRoomPostResponse(true, params)
    }
}
