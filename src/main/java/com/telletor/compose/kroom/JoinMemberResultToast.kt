/*
 * Runnable toast for a join result: shows dnsInfo's errmsg when the HTTP response succeeded,
 * otherwise the join_room_service_net_error string; with a null dnsInfo, a successful response
 * passes a null message.
 */
package com.telletor.compose.kroom

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.views.RCToast
import retrofit2.Response

class JoinMemberResultToast(
    val response: Response<*>,
    val dnsInfo: HttpDnsInfo?
) : Runnable {

    override fun run() {
        RCToast.showToast(
            ArbChatApplication.instance,
            null,
            null,
            if (response.isSuccessful)
                dnsInfo?.errmsg
            else
                ArbChatApplication.getResString(R.string.join_room_service_net_error)
        )
    }
}
