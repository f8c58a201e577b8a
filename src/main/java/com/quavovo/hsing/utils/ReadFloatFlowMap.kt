/*
 * Exposes a preferences flow as a Float flow emitting key's stored value, or default, for each
 * snapshot.
 */
package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReadFloatFlowMap(
    private val upstream: Flow<Preferences>,
    private val key: String,
    private val default: Float
) : Flow<Float> {
    override suspend fun collect(collector: FlowCollector<Float>) {
        // Each collect subscribes upstream again.
        upstream.collect(ReadFloatFlowCollector<Preferences>(collector, key, default))
    }
}
