/*
 * Forwards key's Float value, or default when absent, from each incoming preferences snapshot to
 * downstream.
 */
package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.floatPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

class ReadFloatFlowCollector<T>(
    private val downstream: FlowCollector<Float>,
    private val key: String,
    private val default: Float
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Values must be Preferences or this cast throws.
        val preferences = value as Preferences
        downstream.emit(preferences[floatPreferencesKey(key)] ?: default)
    }
}
