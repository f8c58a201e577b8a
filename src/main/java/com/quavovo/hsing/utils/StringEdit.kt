/*
 * Builds a DataStore edit block that writes one String.
 */
package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

internal fun stringEdit(key: String, value: String): suspend (MutablePreferences) -> Unit {
    return {
        val dataStoreKey = stringPreferencesKey(key)
        // Overwrites any value already stored under this key.
        it[dataStoreKey] = value
    }
}
