/*
 * Logs an IOException from a preferences read and replaces it with one emission of empty
 * preferences; rethrows other exceptions.
 */
package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException

internal suspend inline fun handleReadFloatFlowError(
    exception: Throwable,
    emit: suspend (Preferences) -> Unit
) {
    if (exception !is IOException) throw exception;
    exception.printStackTrace()
    emptyPreferences().let { emit(it) }
}
