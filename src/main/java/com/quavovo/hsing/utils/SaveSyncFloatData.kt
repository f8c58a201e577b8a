package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.edit

/**
 * Returns only after the float is persisted; write errors reach the caller.
 */
internal suspend fun DataStoreUtils.saveSyncFloatData(key: String, value: Float) {
    dataStore.edit(floatEdit(key, value))
}
