/*
 * On a successful local insert it adds the message to the chat and sets strangerTipSent. On error
 * the flag stays as it was, so nothing marks the tip as sent.
 */
package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

class InsertSessionCallback(private val activity: PrivateChatFragment) :
    V2TIMValueCallback<V2TIMMessage> {

    override fun onError(code: Int, desc: String?) {
    }

    override fun onSuccess(message: V2TIMMessage) {
        activity.addMessage(message)
        activity.strangerTipSent = true
    }
}
