/*
 * A Runnable posted by doRoomPostResponse to toast a failed room post. For a 2xx reply it shows
 * the server errmsg stored in info; otherwise it shows the generic service error string.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.views.RCToast
import okhttp3.ResponseBody
import retrofit2.Response

internal class ShowPostErrorToast(
    private val response: Response<ResponseBody>,
    private val info: HttpDnsInfo?
) : Runnable {
    override fun run() {
        val context = ArbChatApplication.instance
        val msg = if (response.isSuccessful) {
            info?.errmsg
        } else {
            ArbChatApplication.getResString(R.string.join_room_service_net_error)
        }
        RCToast.showToast(context, null, null, msg)
    }
}
