/*
 * Runnable that is posted to the UI handler when a room request throws; it shows the no-network
 * toast.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

class LockMicNoNetToast : Runnable {
    override fun run() {
        RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.no_net))
    }
}
