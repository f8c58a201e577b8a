/*
 * Builds the joinMic request map with room id, seat, invite, mic type and target uid, then posts
 * it encrypted inside supervisorScope and ignores the returned ApiResponse.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.supervisorScope

//加入麦位
suspend fun CoroutineScope.joinMicSend(
    rid: Int,
    pos: Int,
    invite: Int,
    micType: Int,
    touid: Int
) {
    val params = ApiUtils.createRequestMap("Action/RoomApi.joinMic")
    params["rid"] = rid
    params["pos"] = pos//麦位
    params["invite"] = invite
    params["micType"] = micType
    params["touid"] = touid//对应uid
    supervisorScope { joinMicPost(encrypt = true, params) }
}
