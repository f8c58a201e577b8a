package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

// Maps each preferences snapshot to the stored value and passes it downstream
class ReadBooleanFlowCollector<T>(
    private val downstream: FlowCollector<Boolean>,
    private val key: String,
    private val default: Boolean
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // This unchecked cast throws ClassCastException when T is not Preferences; the type
        // parameter does not prevent it.
        val preferences = value as Preferences
        downstream.emit(preferences[booleanPreferencesKey(key)] ?: default)
    }
}
