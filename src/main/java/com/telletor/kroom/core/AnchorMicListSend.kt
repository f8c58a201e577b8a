/*
 * Drops the mic list unless the listener's checkSeq accepts its type and seq; otherwise passes it
 * to every PK room event listener as a seat list, then calls onMicListUpdated.
 */
package com.telletor.kroom.core

import com.telletor.kroom.entity.MicInfo
import com.quavovo.hsing.event.PKRoomEventDispatch

internal class AnchorMicListSend(
    private val listener: RoomMsgListener,
    private val type: Int,
    private val seq: Long,
    private val micList: List<MicInfo>
) {
    suspend operator fun invoke() {
        val isValid = listener.checkSeq(
            type,
            seq
        )
        if (isValid.not()) return
        for (event in PKRoomEventDispatch.getInstance().listeners) {
            event.onPkSeatList(micList)
        }
        listener.onMicListUpdated()
    }
}
