/*
 * Runnable for UIHandler that shows the no-network toast with the application context after a room
 * request throws.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

class NotifyUpdateUInfoNoNetToast : Runnable {
    override fun run() {
        val context = ArbChatApplication.instance
        RCToast.showToast(
            context, null,
            null, ArbChatApplication.getResString(R.string.no_net)
        )
    }

}
