/*
 * Only the action_desc item is handled: it starts BaseWebViewActivity with Constants.guardRuleUrl
 * under the base_webview_url extra, launched through ActivityUtil.startActivitySafely.
 */
package unnamed

import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.widget.ActionMenuView
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Constants
import com.telletor.account.GuardsActivity
import com.telletor.ar.R

/**
 * The guards page's menu: its description item opens the guards description page.
 */
class GuardsMenuClickListener(@JvmField val activity: GuardsActivity) : ActionMenuView.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_desc) {
            val intent = Intent(activity, BaseWebViewActivity::class.java)
            intent.putExtra("base_webview_url", Constants.guardRuleUrl)
            ActivityUtil.startActivitySafely(activity, intent)
            return true
        }
        // Returning false for any other item leaves the click unconsumed, so other menu handling
        // can still act on it.
        return false
    }
}
