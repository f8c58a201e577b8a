/*
 * A Flow of nullable Int whose collect throws NullPointerException before emitting any value.
 */
package com.quavovo.hsing.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ReadIntFlowMap : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        throw NullPointerException()
    }
}
