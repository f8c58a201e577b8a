/*
 * A Runnable posted to UIHandler when the task request throws; it toasts the no_net string using
 * the application instance.
 */
package com.telletor.compose.kroom

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

internal class QuitRoomVipNoNetToast : Runnable {
    override fun run() {
        RCToast.showToast(
            ArbChatApplication.instance, null, null,
            ArbChatApplication.getResString(R.string.no_net)
        )
    }
}
