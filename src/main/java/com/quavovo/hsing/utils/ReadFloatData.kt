/*
 * Reads a Float setting from the first preferences snapshot into value, using default when absent,
 * and returns that snapshot.
 */
package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.floatPreferencesKey
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first

internal suspend inline fun DataStoreUtils.readFloatData(
    value: Ref.FloatRef,
    key: String,
    default: Float
): Preferences {
    return dataStore.data.first { preferences ->
        value.element = preferences[floatPreferencesKey(key)] ?: default
        // True stops first immediately.
        true
    }
}
