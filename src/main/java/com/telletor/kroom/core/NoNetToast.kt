/*
 * Posts the no-network string as a toast.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

/**
 * Runnable that shows the no_net string through RCToast with the application instance and null for
 * both middle arguments.
 */
class NoNetToast : Runnable {

    override fun run() {
        RCToast.showToast(
            ArbChatApplication.getInstance(),
            null,
            null,
            ArbChatApplication.getResString(R.string.no_net)
        )
    }
}
