/*
 * Shows the no_net string as a toast; it is posted to the UI handler when a request throws.
 */
package com.quavovo.hsing.utils.net

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

class NoNetToast : Runnable {
    override fun run() {
        RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.no_net))
    }

}
