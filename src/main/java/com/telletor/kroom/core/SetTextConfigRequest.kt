/*
 * Builds a RoomApi.setTextConfig request carrying roomId and type and posts it encrypted via
 * doRoomPostResponse.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.RetrofitClient
import kotlinx.coroutines.supervisorScope

/**
 * RoomApi.setTextConfig — 设置房间文字配置。
 */
 suspend fun RoomClient.sendSetTextConfig(type: Int) {
    supervisorScope {
        val content = ApiUtils.createRequestMap("Action/RoomApi.setTextConfig")
        content["rid"] = roomId
        content["type"] = type
        with(RetrofitClient.retrofit) {
            // The result is dropped; failures surface only as doRoomPostResponse's toast.
            doRoomPostResponse(true, content)
        }
    }
}
