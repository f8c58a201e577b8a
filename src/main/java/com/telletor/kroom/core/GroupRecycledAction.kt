/*
 * Reports a group recycle as the same tagged message 501, with empty text.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.event.PKRoomEventDispatch

class GroupRecycledAction(private val client: RoomClient) {

    fun invoke() {
        PKRoomEventDispatch.getInstance().onTaggedMessage(client.roomId, 501,"")
    }
}
