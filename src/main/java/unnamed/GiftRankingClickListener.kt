/*
 * Handles clicks on the gift ranking screen, choosing the action by the kind fixed at
 * construction. Kind 0 opens the current user's own space, and any other kind sets the view
 * model's rank value to true. Both paths then report the click to the analytics tracker.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.dynamic.contract.GiftRankingViewModel
import com.telletor.dynamic.ui.activity.GiftRankingActivity
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.UserSpaceActivity

class GiftRankingClickListener(val activity: GiftRankingActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                UserSpaceActivity.openSpace(activity, ArbChatApplication.getInstance().getUid())
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                (activity.viewModel as GiftRankingViewModel).rankLiveData.setValue(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
