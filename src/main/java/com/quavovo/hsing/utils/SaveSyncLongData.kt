package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.edit

/**
 * Must be called from a coroutine; returns after the long is written.
 */
internal suspend fun DataStoreUtils.saveSyncLongData(key: String, value: Long) {
    dataStore.edit(longEdit(key, value))
}
