/*
 * Runnable that shows a toast with the no-network string, so a background thread can post it to
 * the UI handler.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

internal class RoomPostNoNetToast(): Runnable {
    override fun run() = RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.no_net))
}
