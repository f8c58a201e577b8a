/*
 * Exposes a preferences flow as a Boolean flow that emits key's stored value, or default, for each
 * snapshot.
 */
package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReadBooleanFlowMap(
    private val upstream: Flow<Preferences>,
    private val key: String,
    private val default: Boolean
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect subscribes upstream again.
        upstream.collect(ReadBooleanFlowCollector<Preferences>(collector, key, default))
    }
}
