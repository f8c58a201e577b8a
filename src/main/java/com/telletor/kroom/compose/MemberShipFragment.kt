/*
 * Shows the membership screen as a full-window bottom dialog rendered with Compose in a light
 * theme. onCreateDialog stretches the dialog window, and onCreateView hosts the membership
 * composable for the current room. Both of its callbacks end by dismissing the dialog; the
 * navigation one first opens the given URL.
 */
package com.telletor.kroom.compose

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.telletor.compose.ComposeAppTheme
import com.telletor.compose.kroom.memberShip
import com.telletor.kroom.KRoomCore
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.ActivityUtil

class MemberShipFragment: BaseBottomDialogFrament() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs after super creates the dialog; if it has no window, the size is left unchanged.
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment view's lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ComposeAppTheme(darkTheme = false) {
                    // The navigation callback opens the URL through the application context, then
                    // dismisses with state loss allowed.
                    memberShip(roomId = KRoomCore.getInstance().roomId, doNavigation = { toUrl ->
                        ActivityUtil.startJumpActivity(ArbChatApplication.instance, toUrl, null)
                        dismissAllowingStateLoss()
                    }) {
                        // Trailing close callback: only dismisses, without navigating.
                        dismissAllowingStateLoss()
                    }
                }
            }

        }
    }

}
