package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first

// Stores the value from the first preferences snapshot in value, or default when it is missing
internal suspend inline fun DataStoreUtils.readBooleanData(
    value: Ref.BooleanRef,
    key: String,
    default: Boolean
): Preferences {
    return dataStore.data.first { preferences ->
        value.element = preferences[booleanPreferencesKey(key)] ?: default
        // Returning true makes first stop at the first snapshot; false would keep waiting for a
        // later one.
        true
    }
}
