/*
 * Each invocation sets showMore to false; repeated calls leave it false.
 */
package com.telletor.compose.kroom

import androidx.compose.runtime.MutableState

internal class ShowMoreHideAction(
  private val showMore: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    showMore.value = false
  }
}
