/*
 * Builds a DataStore edit block that writes one Long.
 */
package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey

internal fun longEdit(key: String, value: Long): suspend (MutablePreferences) -> Unit {
    return {
        val dataStoreKey = longPreferencesKey(key)
        // Overwrites any value already stored under this key.
        it[dataStoreKey] = value
    }
}
