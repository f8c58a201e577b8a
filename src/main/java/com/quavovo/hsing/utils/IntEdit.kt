/*
 * Builds a DataStore edit block that writes one Int.
 */
package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.intPreferencesKey

internal fun intEdit(key: String, value: Int): suspend (MutablePreferences) -> Unit {
    return {
        val dataStoreKey = intPreferencesKey(key)
        // Overwrites any value already stored under this key.
        it[dataStoreKey] = value
    }
}
