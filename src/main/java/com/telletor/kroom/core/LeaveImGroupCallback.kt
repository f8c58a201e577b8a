/*
 * Adapts an IM quit-group callback to a boolean callback, logging the outcome and passing false on
 * error or true on success.
 */
package com.telletor.kroom.core

import com.tencent.imsdk.v2.V2TIMCallback
import com.quavovo.hsing.utils.LogUtil

class LeaveImGroupCallback(private val callback: (Boolean) -> Unit) : V2TIMCallback {

    override fun onError(code: Int, msg: String?) {
        LogUtil.debug("RoomClient", "quitGroup code:${code}, msg:${msg}")
        callback(false)
    }

    override fun onSuccess() {
        LogUtil.debug("RoomClient", "quitGroup onSuccess")
        callback(true)
    }
}
