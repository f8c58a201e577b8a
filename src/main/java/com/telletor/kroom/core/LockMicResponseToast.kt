/*
 * Runnable posted to the UI thread after a room request; it shows the server's error message when
 * HTTP succeeded, or else a generic service-network error.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.views.RCToast
import retrofit2.Response

class LockMicResponseToast(private val response: Response<*>, private val info: HttpDnsInfo?) : Runnable {

    override fun run() {
        val application = ArbChatApplication.instance
        // On HTTP success with a null info or no errmsg, null is passed as the text.
        RCToast.showToast(application, null, null,
                if (response.isSuccessful) info?.errmsg else ArbChatApplication.getResString(R.string.join_room_service_net_error))
    }
}
