/*
 * A Preferences collector whose emit throws NullPointerException for every value, so no emission
 * to it ever completes normally.
 */
package com.quavovo.hsing.utils

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class ReadIntFlowMapCollector : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        throw NullPointerException()
    }
}
