/*
 * Runnable that toasts the server's errmsg from info when the HTTP call succeeded, or the generic
 * network error string otherwise; a null info gives a null message.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.views.RCToast
import retrofit2.Response

class DivideGroupErrorToast(
    private val response: Response<*>,
    private val info: HttpDnsInfo?
) : Runnable {
    override fun run() {
        RCToast.showToast(
            ArbChatApplication.instance,
            null,
            null,
            if (response.isSuccessful) info?.errmsg
            else ArbChatApplication.getResString(R.string.join_room_service_net_error)
        )
    }
}
