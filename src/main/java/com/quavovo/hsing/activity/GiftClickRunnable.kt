/*
 * Runnable that triggers the click listener of the chat bottom bar's gift button in
 * PrivateChatActivity via callOnClick.
 */
package com.quavovo.hsing.activity

import android.view.View

import com.telletor.ar.R

class GiftClickRunnable(private val activity: PrivateChatActivity) : Runnable {
    override fun run() {
        activity.findViewById<View>(R.id.chat_bottombar_gift_cb).callOnClick()
    }

}
