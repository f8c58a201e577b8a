package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * Shows the locally stored gift message in the chat.
 */
internal class PrivateChatGiftMessageCallback(private val activity: PrivateChatFragment) : V2TIMValueCallback<V2TIMMessage?> {

    /**
     * Errors are dropped silently, so a failed local insert leaves the message list unchanged.
     */
    override fun onError(code: Int, desc: String?) {}

    override fun onSuccess(result: V2TIMMessage?) {
        activity.addMessage(result)
        activity.scrollIfNeeded()
    }
}
