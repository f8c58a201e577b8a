package com.telletor.compose.kroom

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowMoreOpenSheetAction(
  private val scope: CoroutineScope,
  private val showMore: MutableState<Boolean>,
  private val state: ModalBottomSheetState
) : () -> Unit {
  override fun invoke() {
    // showMore is set synchronously, before hide() is launched.
    showMore.value = true
    // If scope is cancelled, hide() never runs but showMore remains true.
    scope.launch {
      state.hide()
    }
  }
}
