/*
 * Builds a RoomApi.setCharmConfig request for this client's roomId and posts it encrypted via
 * doRoomPostResponse.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.RetrofitClient
import kotlinx.coroutines.supervisorScope

/**
 * RoomApi.setCharmConfig — 设置房间魅力值配置。
 */
 suspend fun RoomClient.sendSetRoomCharmConfig(show: Int, clear: Int, currency: String?) {
    supervisorScope {
        val content = ApiUtils.createRequestMap("Action/RoomApi.setCharmConfig")
        content["rid"] = roomId
        content["clear"] = clear
        content["show"] = show
        if (currency != null) {
            content["currency"] = currency
        }
        with(RetrofitClient.retrofit) {
            // The ApiResponse is not returned; a failure reaches the user only through
            // doRoomPostResponse's toast and report.
            doRoomPostResponse(true, content)
        }
    }
}
