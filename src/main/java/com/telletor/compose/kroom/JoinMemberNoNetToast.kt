/*
 * Runnable that shows the no_net string as a toast through RCToast, passing null for both middle
 * arguments.
 */
package com.telletor.compose.kroom

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

class JoinMemberNoNetToast : Runnable {
    override fun run() {
        RCToast.showToast(
            ArbChatApplication.instance,
            null,
            null,
            ArbChatApplication.getResString(R.string.no_net)
        )
    }
}
