/*
 * Runnable that, once posted to the UI thread, shows the no-network string as a toast using the
 * application instance.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

class LuckyNumNoNetToast : Runnable {

    override fun run() {
        RCToast.showToast(
            ArbChatApplication.instance,
            null, null,
            ArbChatApplication.getResString(R.string.no_net)
        )
    }

}
