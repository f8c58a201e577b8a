/*
 * Reads one String preference a single time, suspending until the DataStore yields its first
 * snapshot and using the default when the key is absent.
 */
package com.quavovo.hsing.utils

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

import kotlinx.coroutines.flow.first

internal suspend fun readStringData(
    dataStore: DataStore<Preferences>,
    key: String,
    default: String
): String {
    var value: String = default
    dataStore.data.first {
        value = it[stringPreferencesKey(key)] ?: default
        // Returning true makes first() stop at the first snapshot and cancel further collection.
        true
    }
    return value
}
