/*
 * Recovers a Preferences flow from read errors: an IOException yields empty preferences, and any
 * other throwable propagates unchanged.
 */
package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import java.io.IOException

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun readIntFlowCatch(
    collector: FlowCollector<Preferences>,
    exp: Throwable
) {
    if (exp is IOException) {
        exp.printStackTrace()
        // Emitting empty preferences lets the flow go on with no keys present.
        collector.emit(emptyPreferences())
    } else {
        throw exp
    }
}
