/*
 * Shows a toast for a finished response. If the HTTP call succeeded, it uses the server's errmsg
 * from HttpDnsInfo; otherwise it uses the generic service network error string.
 */
package com.quavovo.hsing.utils.net

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast
import retrofit2.Response

class ResponseErrorToast(
    private val response: Response<*>,
    private val info: HttpDnsInfo?
) :
    Runnable {
    override fun run() {
        RCToast.showToast(ArbChatApplication.instance, null, null, if (response.isSuccessful) {
            info?.errmsg
        } else {
            ArbChatApplication.getResString(R.string.join_room_service_net_error)
        })
    }

}
