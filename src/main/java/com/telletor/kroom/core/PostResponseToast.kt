/*
 * Runnable that shows one toast about an HTTP response, choosing the text from whether the
 * response succeeded.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.views.RCToast
import kotlin.jvm.internal.Ref
import retrofit2.Response

class PostResponseToast(
    val response: Response<*>,
    val httpDns: Ref.ObjectRef<HttpDnsInfo?>,
) : Runnable {

    override fun run() {
        RCToast.showToast(
            ArbChatApplication.getInstance(),
            null,
            null,
            if (response.isSuccessful) {
                httpDns.element?.errmsg
            } else {
                ArbChatApplication.getResString(R.string.join_room_service_net_error)
            }
        )
    }
}
