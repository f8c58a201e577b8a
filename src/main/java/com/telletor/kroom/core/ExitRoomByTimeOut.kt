/*
 * Leaves the room and suspends the caller until the leaveRoom callback runs. That callback tells
 * PK room listeners the connection failed and resumes with true.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.event.PKRoomEventDispatch
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun RoomClient.exitRoomByTimeOut() {
    suspendCancellableCoroutine<Boolean> {
        leaveRoom { code ->
            PKRoomEventDispatch.getInstance().notifyConnectFailed()
            if (it.isActive) {
                if (it !is CancellableContinuation) {
                    throw Exception("Must use suspendCancellableCoroutine instead of suspendCoroutine")
                }
                try {
                    if (it.isActive) it.resume(true)
                } catch (e: Throwable) {
                    //忽略异常
                }
            }
        }
    }
    // This runs only after a normal resume, because cancellation throws from the suspension point
    // and skips it.
    job = null
}
