/*
 * Launches the given suspend block in the RoomClient's scope without waiting for it.
 */
package com.telletor.kroom.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal inline fun RoomClient.sendReq(crossinline action: suspend CoroutineScope.() -> Unit) {
    scope.launch { action() }
}
