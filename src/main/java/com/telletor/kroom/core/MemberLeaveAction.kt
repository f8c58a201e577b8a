/*
 * Removes the leaving member from the client's user info cache; a null member or userID removes
 * key 0, and parse errors are swallowed.
 */
package com.telletor.kroom.core

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo

class MemberLeaveAction(private val client: RoomClient, private val member: V2TIMGroupMemberInfo?) {

    fun invoke() {
        try {
            val leaverUid = member?.userID?.toInt() ?: 0
            client.userInfoCache.remove(leaverUid)
        } catch (e: Exception) {
        }
    }
}
