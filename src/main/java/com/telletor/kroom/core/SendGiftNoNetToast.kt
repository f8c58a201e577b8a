/*
 * Runnable that shows the localized no-network toast when a room POST throws.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

internal class SendGiftNoNetToast : Runnable {
    override fun run() {
        RCToast.showToast(ArbChatApplication.getInstance(), null, null, ArbChatApplication.getResString(R.string.no_net))
    }
}
