/*
 * A Runnable posted to the UI handler that shows the no-network toast with the application
 * instance as context.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

internal class ShowNoNetToast : Runnable {
    override fun run() {
        RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.no_net))
    }
}
