/*
 * Each invocation sets showMore to false, whatever its current value.
 */
package com.telletor.compose.kroom

import androidx.compose.runtime.MutableState

internal class ShowMoreDismissAction(
  private val showMore: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    showMore.value = false
  }
}
