/*
 * Builds a DataStore edit block that writes one Boolean.
 */
package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

internal fun booleanEdit(key: String, value: Boolean): suspend (MutablePreferences) -> Unit {
    return {
        val dataStoreKey = booleanPreferencesKey(key)
        // Overwrites any value already stored under this key.
        it[dataStoreKey] = value
    }
}
