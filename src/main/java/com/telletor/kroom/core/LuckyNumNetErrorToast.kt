/*
 * Runnable that shows one toast. When the HTTP call succeeded it shows the server's errmsg from
 * the HttpDnsInfo holder; otherwise it shows the generic service network error string.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.views.RCToast
import kotlin.jvm.internal.Ref
import retrofit2.Response

class LuckyNumNetErrorToast(
    private val response: Response<*>,
    private val ref: Ref.ObjectRef<HttpDnsInfo>
): Runnable {

    override fun run() {
        RCToast.showToast(
            ArbChatApplication.instance,
            null, null,
            if (response.isSuccessful) {
                // If the holder has no element, null is passed as the message.
                ref.element?.errmsg
            } else {
                ArbChatApplication.getResString(R.string.join_room_service_net_error)
            }
        )
    }

}
