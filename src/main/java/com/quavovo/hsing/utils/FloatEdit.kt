/*
 * Builds a DataStore edit block that writes one Float.
 */
package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.floatPreferencesKey

internal fun floatEdit(key: String, value: Float): suspend (MutablePreferences) -> Unit {
    return {
        val dataStoreKey = floatPreferencesKey(key)
        // Overwrites any value already stored under this key.
        it[dataStoreKey] = value
    }
}
