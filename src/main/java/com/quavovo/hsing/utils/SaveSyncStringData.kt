package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking

/**
 * Do not call this on the main thread, because runBlocking holds the calling thread for the whole
 * write.
 */
fun DataStoreUtils.saveSyncStringData(key: String, value: String) {
    // Blocks the caller until the value has been written
    runBlocking {
        dataStore.edit(stringEdit(key, value))
    }
}
