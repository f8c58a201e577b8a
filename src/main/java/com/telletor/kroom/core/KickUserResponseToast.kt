/*
 * Runnable that toasts a request outcome: on HTTP success, the server error text held in the
 * shared HttpDnsInfo; otherwise, the fixed join-room network error string.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.views.RCToast
import kotlin.jvm.internal.Ref
import retrofit2.Response

class KickUserResponseToast(
    val response: Response<*>,
    val ref: Ref.ObjectRef<HttpDnsInfo?>,
) :
    Runnable {
    override fun run() {
        val context = ArbChatApplication.instance
        val msg = when {
            // errmsg is read when run, not at construction, and is null if the tag was absent.
            response.isSuccessful -> ref.element?.errmsg
            else -> ArbChatApplication.getResString(R.string.join_room_service_net_error)
        }
        RCToast.showToast(context, null, null, msg)
    }
}
