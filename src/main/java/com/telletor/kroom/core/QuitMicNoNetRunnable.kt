/*
 * A Runnable that shows the no_net string in an RCToast through the application instance.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

class QuitMicNoNetRunnable: Runnable {
    override fun run() {
        RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.no_net))
    }
}
