/*
 * Removes each kicked member from the client's user info cache, keyed by userID parsed as Int; a
 * null userID removes key 0.
 */
package com.telletor.kroom.core

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo

class MemberKickedAction(private val memberList: List<V2TIMGroupMemberInfo>?, private val client: RoomClient) {

    fun invoke() {
        try {
            memberList?.forEach {
                // A userID that is not an integer throws, and the empty catch below ends the loop
                // silently.
                val imUserId = it.userID?.toInt() ?: 0
                client.userInfoCache.remove(imUserId)
            }
        } catch (e: Exception) {
        }
    }
}
