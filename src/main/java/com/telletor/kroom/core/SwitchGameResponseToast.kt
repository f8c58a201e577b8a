/*
 * Runnable that doRoomPostResponse posts after a failed call; it shows a toast chosen from the
 * response state.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.views.RCToast
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * 请求失败时的轻提示
 */
class SwitchGameResponseToast(
    private val response: Response<ResponseBody>,
    private val info: HttpDnsInfo?
) : Runnable {

    override fun run() {
        // An HTTP failure shows the service error text; otherwise info's errmsg, null if info is
        // absent.
        RCToast.showToast(
            ArbChatApplication.instance, null, null,
            if (!response.isSuccessful) ArbChatApplication.getResString(R.string.join_room_service_net_error) else info?.errmsg
        )
    }
}
