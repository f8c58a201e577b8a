/*
 * Each invoke returns a fresh scope on Dispatchers.Default with its own SupervisorJob, so a
 * failing child does not cancel its siblings.
 */
package com.telletor.kroom.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.jvm.functions.Function0

object RoomCoroutineScope : Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope {
        val job =SupervisorJob()
        return CoroutineScope(job + Dispatchers.Default)
    }
}
