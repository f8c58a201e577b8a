/*
 * A Runnable for the UI thread that shows an RCToast: when HTTP succeeded it shows the errmsg from
 * the HttpDnsInfo held in the Ref, otherwise the join_room_service_net_error string.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.views.RCToast
import kotlin.jvm.internal.Ref
import retrofit2.Response

class QuitMicResultRunnable(
    private val response: Response<*>,
    private val ref: Ref.ObjectRef<HttpDnsInfo?>
) : Runnable {
    override fun run() {
        val msg = if (response.isSuccessful) {
            ref.element?.errmsg
        } else {
            ArbChatApplication.getResString(R.string.join_room_service_net_error)
        }
        RCToast.showToast(ArbChatApplication.instance, null, null, msg)
    }

}
