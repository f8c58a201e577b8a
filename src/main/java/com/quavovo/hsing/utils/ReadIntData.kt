/*
 * Reads an Int setting from the first preferences snapshot into value, falling back to default,
 * and returns that snapshot.
 */
package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first

internal suspend inline fun DataStoreUtils.readIntData(
    value: Ref.IntRef,
    key: String,
    default: Int
): Preferences {
    return dataStore.data.first { preferences ->
        value.element = preferences[intPreferencesKey(key)] ?: default
        // True makes first return at once.
        true
    }
}
