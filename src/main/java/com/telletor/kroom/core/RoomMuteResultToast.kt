/*
 * Runnable toast for a room post outcome: if the HTTP call succeeded it shows the server's error
 * message from the HttpDnsInfo, otherwise a generic service network error string.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.views.RCToast
import retrofit2.Response

internal class RoomMuteResultToast(private val response: Response<*>, private val info: HttpDnsInfo?) :
    Runnable {
    override fun run() {
        RCToast.showToast(
            ArbChatApplication.instance,
            null,
            null,
            if (response.isSuccessful) info?.errmsg else ArbChatApplication.getResString(R.string.join_room_service_net_error)
        )
    }
}
