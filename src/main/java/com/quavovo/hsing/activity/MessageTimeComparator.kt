package com.quavovo.hsing.activity

import com.tencent.imsdk.v2.V2TIMMessage

import java.util.Comparator

/**
 * Orders messages by ascending clientTime from activity.getMessageTime.
 */
class MessageTimeComparator(private val activity: PrivateChatActivity) : Comparator<V2TIMMessage> {
    override fun compare(left: V2TIMMessage, right: V2TIMMessage): Int {
        return (activity.getMessageTime(left).clientTime - activity.getMessageTime(right).clientTime).toInt()
    }
}
