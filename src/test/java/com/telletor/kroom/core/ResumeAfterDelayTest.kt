package com.telletor.kroom.core

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Entering a room waits for the IM group's attributes (RoomClient.requestGroupAttributes); without
 * an answer the wait goes on after one second, as if they had come.
 */
class ResumeAfterDelayTest {
    @Test(timeout = 60000)
    fun theJoinGoesOnAfterOneSecondWithoutAnAnswer() = runBlocking {
        val start = System.nanoTime()
        val joined = suspendCancellableCoroutine<Boolean> { continuation ->
            launch { resumeAfterDelay(continuation) }
        }
        assertTrue(joined)
        assertTrue(System.nanoTime() - start >= 1_000_000_000L)
    }
}
