/*
 * Builds a room.delRole request for the given user with type admin in this client's room, posts it
 * through roomPostResponse and ignores the returned result.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils
import kotlinx.coroutines.supervisorScope

suspend fun RoomClient.sendDelAnim(uid: Int){
    val getRoleParams = ApiUtils.createRequestMap("room.delRole")
    /* 房间ID */
    getRoleParams["rid"] = roomId
    getRoleParams["fromUserId"] = uid
    getRoleParams["type"] = "admin"
    //请求网络
    supervisorScope {
        roomPostResponse(true,getRoleParams)
    }
}
