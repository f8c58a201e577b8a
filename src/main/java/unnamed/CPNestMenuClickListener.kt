package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.widget.ActionMenuView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Constants
import com.telletor.ar.R
import com.telletor.cp.entity.CPCaveInfo
import com.telletor.cp.ui.activity.CPNestActivity
import com.telletor.cp.ui.activity.CPNestMoreActivity

/**
 * The CP nest's menu (a_2's nest branch): its description item opens the more page for the couple's own nest,
 * and the nest's description page otherwise.
 */
class CPNestMenuClickListener(@JvmField val activity: CPNestActivity) : ActionMenuView.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_desc) {
            return false
        }
        val info = activity.viewModel.caveInfo.value as CPCaveInfo?
        if ((info?.cp_id ?: 0) > 0) {
            // Only the owner or the partner of the nest may open the "more" page
            val uid = ArbChatApplication.instance.uid
            if (info!!.ownerInfo?.uid == uid || info.cpInfo?.uid == uid) {
                val intent = Intent(activity, CPNestMoreActivity::class.java).putExtra("param_cp_cave_info", info)
                try {
                    // Request code 1001 identifies this launch when the result comes back to the activity.
                    activity.startActivityForResult(intent, 1001)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }
                return true
            }
        }
        val intent = Intent(activity, BaseWebViewActivity::class.java)
        intent.putExtra("base_webview_url", Constants.cpAnniversaryRuleUrl)
        ActivityUtil.startActivity(activity, intent)
        return true
    }
}
