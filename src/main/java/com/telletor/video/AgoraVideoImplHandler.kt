/*
 * Handles two message codes on the looper of the thread that constructed it; MSG_DESTROY first
 * removes every callback and message still queued on this handler.
 */
package com.telletor.video

import android.os.Handler
import android.os.Message

class AgoraVideoImplHandler : Handler() {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            MSG_RECONNECT -> {
                throw NullPointerException()
            }

            MSG_DESTROY -> {
                removeCallbacksAndMessages(null)
                throw NullPointerException()
            }
        }
    }

    companion object {
        const val MSG_RECONNECT = 1
        const val MSG_DESTROY = 0
    }
}
