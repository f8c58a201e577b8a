package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

// Falls back to empty preferences on I/O errors; anything else is rethrown.
internal suspend fun FlowCollector<Preferences>.handleReadStringError(e: Throwable) {
    when (e) {
        is IOException -> {
            e.printStackTrace()
            // Emitting lets the flow continue with every key absent instead of ending in error.
            emit(emptyPreferences())
        }
        else -> {
            throw e
        }
    }
}
