/*
 * Opens the room group rule page in a web view, then hides the bottom sheet from a coroutine.
 */
package com.telletor.compose.kroom

import androidx.compose.material.ModalBottomSheetState
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenRuleAction(
  private val scope: CoroutineScope,
  private val state: ModalBottomSheetState
) : () -> Unit {
  override fun invoke() {
    // The URL is Constants.roomGroupRuleUrl formatted with argument 1, and the application
    // instance serves as the context.
    BaseWebViewActivity.open(ArbChatApplication.instance,
        Utils.formatArgs(Constants.roomGroupRuleUrl, 1))
    // The page opens first; hide() then runs in scope without waiting on it.
    scope.launch {
      state.hide()
    }
  }
}
