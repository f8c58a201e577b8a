package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking

/**
 * Blocks the calling thread until the change is written; a failed write throws here.
 */
internal fun DataStoreUtils.saveSyncIntData(key: String, value: Int) {
    runBlocking {
        dataStore.edit(intEdit(key, value))
    }
}
