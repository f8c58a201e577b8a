package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.edit

/**
 * Suspends until DataStore has written the change; a failed write throws here.
 */
internal suspend fun DataStoreUtils.saveSyncBooleanData(key: String, value: Boolean) {
    dataStore.edit(booleanEdit(key, value))
}
