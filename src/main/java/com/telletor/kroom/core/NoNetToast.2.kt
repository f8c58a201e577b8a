/*
 * A Runnable that postRoomRequest's catch path posts to UIHandler; it shows the no-network string
 * as an RCToast.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

internal class NoNetToast : Runnable {
    override fun run() {
        RCToast.showToast(
            ArbChatApplication.instance,
            null,
            null,
            ArbChatApplication.getString(R.string.no_net)
        )
    }
}
