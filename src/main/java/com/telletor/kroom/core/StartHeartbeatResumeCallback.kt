/*
 * Callback handed to leaveRoom. It notifies PK room dispatch of a connect failure, then resumes
 * the waiting coroutine with true whatever success value it receives. Resume is skipped if the
 * continuation is no longer active, and any throw from resume is discarded.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.event.PKRoomEventDispatch
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

// Adapter: wraps CancellableContinuation<...> and provides invoke(...)
class StartHeartbeatResumeCallback(private val continuation: CancellableContinuation<Boolean>) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        PKRoomEventDispatch.getInstance().notifyConnectFailed()
        if (continuation.isActive) {
            val cc = continuation as? kotlinx.coroutines.CancellableContinuation<Boolean>
            if (cc != null) {
                try {
                    if (cc.isActive) {
                        cc.resume(true)
                    }
                } catch (t: Throwable) {
                }
            } else throw Exception("Must use suspendCancellableCoroutine instead of suspendCoroutine")
        }
    }
}
