/*
 * Runnable that doRoomPostResponse posts to UIHandler when a request throws; it shows the
 * no-network toast.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

/**
 * 请求异常时的无网络轻提示
 */
class SwitchGameNoNetToast : Runnable {

    override fun run() {
        RCToast.showToast(
            ArbChatApplication.instance, null, null,
            ArbChatApplication.getResString(R.string.no_net)
        )
    }
}
