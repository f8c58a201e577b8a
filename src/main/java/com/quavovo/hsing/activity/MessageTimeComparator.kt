/*
 * Orders messages by the clientTime of their inner message, earlier first, by returning the
 * difference of the two times as an Int.
 */
package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import com.tencent.imsdk.v2.V2TIMMessage

import java.util.Comparator

class MessageTimeComparator(private val activity: PrivateChatFragment) : Comparator<V2TIMMessage> {
    override fun compare(left: V2TIMMessage, right: V2TIMMessage): Int {
        return (activity.getInnerMessage(left).clientTime - activity.getInnerMessage(right).clientTime).toInt()
    }
}
