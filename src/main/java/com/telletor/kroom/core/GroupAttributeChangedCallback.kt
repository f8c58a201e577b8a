/*
 * Runs on a change flag: when it is true and the client is joined, it sends the client's current
 * room info to each non-null listener of the shared room event dispatcher.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.event.PKRoomEventDispatch

class GroupAttributeChangedCallback(private val client: RoomClient) : (Boolean) -> Unit {
    override fun invoke(changed: Boolean) {
        if (changed && client.isJoined) {
            //通知房间信息更新
            val dispatch = PKRoomEventDispatch.getInstance()
            val roomInfo = client.roomInfo
            for (listener in dispatch.listeners) {
                listener?.onRoomInfoUpdated(roomInfo)
            }
        }
    }
}
