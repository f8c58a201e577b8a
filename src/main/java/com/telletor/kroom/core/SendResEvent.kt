/*
 * Launches a coroutine in the client's scope that sends the block, unexecuted, into eventChannel.
 */
package com.telletor.kroom.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun RoomClient.sendResEvent(action: suspend CoroutineScope.() -> Unit) {
    scope.launch { eventChannel.send(action) }
}
