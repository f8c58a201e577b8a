/*
 * Each delivered mic list launches a coroutine on the listener's scope that runs MicListSend with
 * the type and seq captured at construction.
 */
package com.telletor.kroom.core

import com.telletor.kroom.entity.MicInfo

internal class MicListCallback(
    private val listener: RoomMsgListener,
    private val type: Int,
    private val seq: Long
) : (List<MicInfo>) -> Unit {
    override fun invoke(
        micList: List<MicInfo>
    ) {
        listener.scope.launch {
            MicListSend(
                listener = listener,
                type = type,
                seq = seq,
                micList = micList
            )()
        }
    }
}
