/*
 * Toast for a failed request, run on the UI thread. After a 2xx reply it shows the server's errmsg
 * from the shared tag; otherwise it shows the generic service-network error string.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.views.RCToast
import kotlin.jvm.internal.Ref
import retrofit2.Response

// StartHeartbeatErrorToast: runnable wrapper
class StartHeartbeatErrorToast(private val response: Response<*>, private val httpDnsInfo: Ref.ObjectRef<HttpDnsInfo?>) : Runnable {
    override fun run() {
        val msg = if (response.isSuccessful) httpDnsInfo.element?.errmsg else ArbChatApplication.getResString(R.string.join_room_service_net_error)
        RCToast.showToast(ArbChatApplication.instance, null, null, msg)
    }
}
