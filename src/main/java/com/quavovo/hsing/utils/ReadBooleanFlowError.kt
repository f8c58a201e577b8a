/*
 * Turns an IOException from a preferences read into one emission of empty preferences; rethrows
 * anything else.
 */
package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException

internal suspend inline fun handleReadBooleanFlowError(
    exception: Throwable,
    emit: suspend (Preferences) -> Unit
) {
    if (exception is IOException) exception.run {
        printStackTrace()
        // Lookups on empty preferences miss, yielding defaults.
        emptyPreferences()
    }.let { emit(it) } else throw exception
}
