/*
 * Waits ten seconds, then posts the room's exit-by-timeout handler.
 */
package com.telletor.kroom.core

import kotlinx.coroutines.delay

suspend fun RoomClient.exitByTimeOut() {
    delay(10000)
    postResEvent { exitRoomByTimeOut() }
}
