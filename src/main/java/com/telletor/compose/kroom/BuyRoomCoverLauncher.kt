/*
 * Runs a BuyRoomCoverBody purchase in a coroutine on the caller's scope rather than the model's
 * viewModelScope.
 */
package com.telletor.compose.kroom

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BuyRoomCoverLauncher(private val model: CoverBoxViewModel) {
    operator fun invoke(scope: CoroutineScope) {
        scope.launch { BuyRoomCoverBody(model).run() }
    }
}
