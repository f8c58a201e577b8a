/*
 * Runnable that shows the localized no-network toast, using the application instance as context.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

class KickUserNoNetToast : Runnable {
    override fun run() {
        RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.no_net))
    }
}
