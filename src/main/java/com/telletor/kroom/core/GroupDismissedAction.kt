/*
 * Reports a group dismissal as tagged message 501 with empty text for the client's room.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.event.PKRoomEventDispatch

class GroupDismissedAction(private val client: RoomClient) {

    fun invoke() {
        PKRoomEventDispatch.getInstance().onTaggedMessage(client.roomId, 501,"")
    }
}
