/*
 * Menu item click handler with three actions chosen by kind. Kind 0 asks for confirmation before
 * sharing the gift atlas, and kind 1 opens the gift tips web page. Any other value opens the
 * member management records page for the family shown in a ManageActivity. target is cast to the
 * type each branch needs. Every branch returns true, so the click always counts as handled.
 */
package unnamed

import android.content.Intent
import android.view.MenuItem
import com.telletor.ar.R
import com.telletor.base.ui.fragment.HorizontalConFirmFragment
import com.telletor.family.contract.ManageViewModel
import com.telletor.family.ui.activity.ManageActivity
import com.telletor.gift.ui.fragment.GiftAtlasFragment
import com.telletor.gift.ui.fragment.GiftAtlasShareListener
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.Utils

class MenuItemClickHandler(
    private val target: Any,
    private val kind: Int,
) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            0 -> {
                // Kinds 0 and 1 need target to be a GiftAtlasFragment, or the cast throws.
                val fragment = target as GiftAtlasFragment
                // A fragment that is no longer attached has a null fragmentManager. No dialog is
                // shown then, yet the click is still reported as handled.
                fragment.fragmentManager?.let { fm ->
                    HorizontalConFirmFragment().apply {
                        contentText = ArbChatApplication.getResString(R.string.gift_share_atlas)
                        listenter = GiftAtlasShareListener(fragment)
                        show(fm, "confirm")
                    }
                }
                return true
            }
            1 -> {
                val fragment = target as GiftAtlasFragment
                val intent = Intent(fragment.context, BaseWebViewActivity::class.java)
                intent.putExtra("base_webview_url", Constants.giftTipsUrl)
                ActivityUtil.startActivitySafely(fragment.activity, intent)
                return true
            }
            else -> {
                // Every kind other than 0 and 1 lands here. It needs a ManageActivity whose
                // viewModel is a ManageViewModel.
                val activity = target as ManageActivity
                // The page URL comes from passing memberManagementRecordsUrl and the family id to
                // Utils.formatArgs.
                ActivityUtil.startActivitySafely(
                    activity,
                    Intent(activity, BaseWebViewActivity::class.java).putExtra(
                        "base_webview_url",
                        Utils.formatArgs(
                            Constants.memberManagementRecordsUrl,
                            (activity.viewModel as ManageViewModel).familyId
                        )
                    )
                )
                return true
            }
        }
    }
}
