/*
 * After one second, resumes a waiting Boolean continuation with true, unless something has already
 * resumed or cancelled it.
 */
package com.telletor.kroom.core

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.resume

suspend fun CoroutineScope.resumeAfterDelay(continuation: CancellableContinuation<Boolean>) {
    delay(1_000L)
    // If the scope is cancelled during the delay, delay throws and nothing is resumed.
    if (isActive && continuation.isActive) {
        if (continuation !is CancellableContinuation) {
            throw Exception("Must use suspendCancellableCoroutine instead of suspendCoroutine")
        }
        try {
            if (continuation.isActive) {
                continuation.resume(true)
            }
        } catch (e: Throwable) {
            //忽略异常
        }
    }
}
