/*
 * Acts on a Boolean: true expands the bottom sheet in a coroutine, and false opens the room group
 * rule page in a web view.
 */
package com.telletor.compose.kroom

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@ExperimentalMaterialApi
internal class SheetToggleHandler(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState
) : (Boolean) -> Unit {
    override fun invoke(isExpand: Boolean) {
        if (isExpand) {
            // Expanding suspends, so it is launched on the scope. invoke returns at once while the
            // sheet animates.
            scope.launch { expandBottomSheet(state) }
        } else {
            BaseWebViewActivity.open(
                ArbChatApplication.instance,
                Utils.formatArgs(Constants.roomGroupRuleUrl, 1)
            )
        }
    }
}
