/*
 * Runnable that shows the no-network toast, posted from the catch path of the request when a tag
 * exists.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

// StartHeartbeatNoNetToast: runnable wrapper
class StartHeartbeatNoNetToast : Runnable {
    override fun run() {
        RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.no_net))
    }
}
