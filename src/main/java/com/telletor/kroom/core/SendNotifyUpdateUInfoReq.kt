/*
 * Asks the server to run notifyUpdateUInfo for the client's current room, sending rid with the
 * encrypt flag set and discarding the returned ApiResponse.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.supervisorScope

suspend fun RoomClient.sendNotifyUpdateUInfoReq(scope: CoroutineScope) {
    val rid = roomId
    val params = ApiUtils.createRequestMap("Action/RoomApi.notifyUpdateUInfo")
    params["rid"] = rid
    RetrofitClient.run {
        supervisorScope {
            doRoomPostResponse<Any>(true, params)
        }
    }
}
