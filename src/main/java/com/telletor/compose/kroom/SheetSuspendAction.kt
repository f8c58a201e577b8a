package com.telletor.compose.kroom

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SheetSuspendAction(
  private val scope: CoroutineScope,
  private val state: ModalBottomSheetState
) : () -> Unit {
  /**
   * Returns at once; hide() runs in scope and is skipped if scope is cancelled.
   */
  override fun invoke() {
    scope.launch {
      state.hide()
    }
  }
}
