/*
 * Runnable for the UI thread that shows the toast for a failed room POST.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.views.RCToast
import okhttp3.ResponseBody
import retrofit2.Response

internal class SendGiftErrorToast(
    private val response: Response<ResponseBody>,
    private val info: HttpDnsInfo?
) : Runnable {
    override fun run() {
        val context = ArbChatApplication.getInstance()
        // On HTTP success the result code caused the toast, so the server's errmsg is shown.
        val text = if (response.isSuccessful) info?.errmsg else ArbChatApplication.getResString(R.string.join_room_service_net_error)
        RCToast.showToast(context, null, null, text)
    }
}
