/*
 * Runnable posted after a room request to show a toast. For an HTTP success it shows the server
 * error message stored on the HttpDnsInfo; otherwise it shows the generic service-network error
 * string.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.views.RCToast
import retrofit2.Response

class NotifyUpdateUInfoResponseToast(val response: Response<*>, private val info: HttpDnsInfo?) :
    Runnable {
    override fun run() {
        val text: String?
        if (response.isSuccessful) {
            // This is null when info is null or errmsg was never set, for example when the status
            // code was 0.
            text = info?.errmsg
        } else {
            text = ArbChatApplication.getResString(R.string.join_room_service_net_error)
        }
        RCToast.showToast(
            ArbChatApplication.instance, null,
            null, text
        )
    }
}
