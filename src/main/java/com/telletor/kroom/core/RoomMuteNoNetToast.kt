/*
 * Runnable that shows the localized no-network toast through RCToast, posted to the UI handler
 * when a room request throws.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

internal class RoomMuteNoNetToast : Runnable {
    override fun run() {
        RCToast.showToast(
            ArbChatApplication.instance,
            null,
            null,
            ArbChatApplication.getResString(R.string.no_net)
        )
    }
}
