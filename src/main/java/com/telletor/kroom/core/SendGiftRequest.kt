/*
 * Sends a gift in the current room and tells PK listeners the outcome. The body from
 * ActionRoomApi.sendGift is posted encrypted through roomPostResponse, and listeners are called
 * through postResEvent. Success is signalled only when the server reports a gift update or group,
 * while every error code and message is passed on.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.event.PKRoomEventDispatch
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.ApiResponse
import kotlinx.coroutines.supervisorScope

internal suspend fun RoomClient.sendGiftRequest(
    uids: String,
    gid: Int,
    source: Int,
    num: Int,
    bid: Int,
    lucky_box: Int,
    box_type: Int,
    map: Map<String, *>?,
) {
    try {
        // drawXY and drawRatio are null when map or the key is missing.
        val drawXY = (map?.get("drawXY"))?.toString()
        val drawRatio = (map?.get("drawRatio"))?.toString()
        val body = ActionRoomApi.sendGift(
            roomId,
            uids,
            gid,
            source,
            num,
            bid,
            lucky_box,
            box_type,
            drawXY,
            drawRatio,
        )
        val response = supervisorScope { roomPostResponse(true, body) }
        if (response is ApiResponse.Success<*>) {
            // A non-map payload, such as the Any() given for a missing response_data, throws here
            // and ends in the catch below without notifying listeners.
            val dataMap = response.data as Map<*, *>
            val giftUpdate = dataMap["giftUpdate"]?.toString() ?: "0"
            // Missing fields default to "0", so a reply with neither field returns without
            // notifying anyone.
            if (Utils.parseIntSafe(giftUpdate) > 0 || Utils.parseIntSafe(dataMap["groupId"]?.toString() ?: "0") > 0) {
                // 服务端返回 giftUpdate 或 groupId > 0 时通知 PK 监听者
                postResEvent {
                    for (listener in PKRoomEventDispatch.getInstance().listeners) {
                        listener?.onPkFlagChanged(0, "", true)
                    }
                }
                return
            } else {
                return
            }
        } else if (response is ApiResponse.Error) {
            val errorCode = response.errorCode
            val error = response.error
            postResEvent {
                for (listener in PKRoomEventDispatch.getInstance().listeners) {
                    listener?.onPkFlagChanged(errorCode, error, false)
                }
            }
            return
        } else {
            return
        }
    } catch (e: Exception) {
        LogUtil.errorWithThrowable("RoomClient", "sendGift", e)
        return
    }
}
