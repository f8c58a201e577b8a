/*
 * Only when checkSeq accepts the type and seq, passes the mic list to each non-null PK room event
 * listener as a mic list, then calls onMicListUpdated.
 */
package com.telletor.kroom.core

import com.telletor.kroom.entity.MicInfo
import com.quavovo.hsing.event.PKRoomEventDispatch

internal class MicListSend(
    private val listener: RoomMsgListener,
    private val type: Int,
    private val seq: Long,
    private val micList: List<MicInfo>
) {
    suspend operator fun invoke() {
        val isValid = listener.checkSeq(type, seq)
        if (isValid.not()) return
        for (event in PKRoomEventDispatch.getInstance().listeners) {
            event?.onPkMicList(micList)
        }
        listener.onMicListUpdated()
    }
}
