/*
 * A Runnable posted to UIHandler after a task request. It toasts the errmsg stored on HttpDnsInfo
 * when the HTTP call succeeded, and otherwise the generic join_room_service_net_error text.
 */
package com.telletor.compose.kroom

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.views.RCToast
import retrofit2.Response

internal class QuitRoomVipResultToast(
    private val response: Response<*>,
    private val dnsInfo: HttpDnsInfo?
) : Runnable {
    override fun run() {
        RCToast.showToast(
            ArbChatApplication.instance,
            null,
            null,
            if (response.isSuccessful) {
                // This is null when there is no tag or when errmsg was never set.
                dnsInfo?.errmsg
            } else {
                ArbChatApplication.getResString(R.string.join_room_service_net_error)
            }
        )
    }
}
