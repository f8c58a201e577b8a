/*
 * Receives the message that CoupleAnswerCallback inserted locally. On success it adds the message
 * to that callback's fragment chat list and scrolls; errors are ignored.
 */
package com.quavovo.hsing.activity

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

class InsertMessageCallback(private val owner: CoupleAnswerCallback) : V2TIMValueCallback<V2TIMMessage> {

    override fun onSuccess(v2TIMMessage: V2TIMMessage) {
        owner.activity.addMessage(v2TIMMessage)
        owner.activity.scrollIfNeeded()
    }

    override fun onError(code: Int, desc: String?) {
    }
}
