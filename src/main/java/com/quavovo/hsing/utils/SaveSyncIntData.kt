package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.edit

/**
 * Suspends until the int edit is persisted, so later reads see it.
 */
internal suspend fun DataStoreUtils.saveSyncIntData(key: String, value: Int) {
    dataStore.edit(intEdit(key, value))
}
