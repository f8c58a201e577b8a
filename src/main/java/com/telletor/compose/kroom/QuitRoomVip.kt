/*
 * Asks the server to drop the user's VIP membership in the view model's room. On success it
 * reloads the VIP info and shows a confirmation toast.
 */
package com.telletor.compose.kroom

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.ApiResponse
import com.quavovo.hsing.views.RCToast
import kotlinx.coroutines.supervisorScope

internal suspend fun quitRoomVip(vm: MemberShipViewModel) {
    val rid = vm.roomId
    val requestMap = ApiUtils.createRequestMap("room.quitRoomVip")
    requestMap["rid"] = rid

    val response = supervisorScope {
        performCallOnIo(false, requestMap)
    }
    // An Error response leads to no reload and no toast.
    when (response) {
        is ApiResponse.Success -> {
            // 查询
            vm.loadRoomVipInfo()
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.has_quit)
        }
        is ApiResponse.Error -> {
        }
    }
}
