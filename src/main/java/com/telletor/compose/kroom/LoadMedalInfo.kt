/*
 * Builds a room.getVipNameInfo request for the view model's roomId and publishes a successful
 * result to medalInfo, leaving medalInfo unchanged on error.
 */
package com.telletor.compose.kroom

import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.ApiResponse
import kotlinx.coroutines.supervisorScope

internal suspend fun MemberShipLabelViewModel.loadMedalInfo() {
    val params = ApiUtils.createRequestMap("room.getVipNameInfo").apply {
        put("rid", roomId)
    }
    val result = supervisorScope { requestMedalInfo(false, params) }

    if (result is ApiResponse.Success) {
        medalInfo.value = result.data
    } else if (result is ApiResponse.Error) {
    }
}
