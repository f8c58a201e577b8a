/*
 * Handles clicks on the RushingFragment dialog. Types 0 and 1 just dismiss it. Any other type acts
 * only while the fragment is active: it opens the bottom web page if loaded is set, or the wallet
 * otherwise, then dismisses.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.quavovo.hsing.fragment.RushingFragment
import com.quavovo.hsing.utils.ActivityUtil

/**
 * 限时抢Fragment动作
 */
class RushingClickListener(private val fragment: RushingFragment, private val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                fragment.dismissAllowingStateLoss()
            }
            1 -> {
                fragment.dismissAllowingStateLoss()
            }
            else -> {
                if (fragment.isActive) {
                    if (fragment.loaded) {
                        ActivityUtil.openBottomWeb(fragment.activity)
                    } else {
                        ActivityUtil.openWallet(fragment.activity)
                    }
                    fragment.dismissAllowingStateLoss()
                }
            }
        }
        // Every click is tracked, including a click of the third kind that was ignored because the
        // fragment was inactive.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
