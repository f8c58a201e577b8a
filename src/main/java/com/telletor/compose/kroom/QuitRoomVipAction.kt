/*
 * Clears showMore first, then calls quitRoomVip on the view model, so the flag drops before the
 * request.
 */
package com.telletor.compose.kroom

import androidx.compose.runtime.MutableState

internal class QuitRoomVipAction(
  private val viewModel: MemberShipViewModel,
  private val showMore: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    showMore.value = false
    viewModel.quitRoomVip()
  }
}
