/*
 * A Runnable posted after a room POST. For a 2xx response it shows the errmsg that parseRoomBody
 * stored for a nonzero code; otherwise it shows a fixed service-error string.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.views.RCToast
import retrofit2.Response

internal class ResponseErrorToast(val response: Response<*>, val info: HttpDnsInfo?) :
    Runnable {
    override fun run() {
        RCToast.showToast(
            ArbChatApplication.instance, null, null,
            if (response.isSuccessful) info?.errmsg else ArbChatApplication.getResString(
                R.string.join_room_service_net_error
            )
        )
    }
}
