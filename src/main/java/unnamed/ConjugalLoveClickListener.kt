/*
 * Turns clicks on the rank screen into calls on its ConjugalLoveRankFragment. Types 0 and 1 pass
 * that number and the view to openUserSpace, any other type opens the prize web page, and every
 * click is then tracked.
 */
package unnamed

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentManager
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.rank.contract.impl.ConjugalLovePresenter
import com.telletor.rank.ui.fragment.ConjugalLoveRankFragment
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.Utils

class ConjugalLoveClickListener(val fragment: ConjugalLoveRankFragment, val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                fragment.openUserSpace(0, v)
            }
            1 -> {
                fragment.openUserSpace(1, v)
            }
            else -> {
                // The URL is Constants.rankPrizeCloseUrl formatted with the presenter's rankType
                // plus one, so rankType 0 gives argument 1. viewModel must be a
                // ConjugalLovePresenter, or the cast throws.
                val intent = Intent(fragment.activity, BaseWebViewActivity::class.java)
                intent.putExtra(
                    "base_webview_url", Utils.formatArgs(
                        Constants.rankPrizeCloseUrl,
                        (fragment.viewModel as ConjugalLovePresenter).rankType + 1))
                ActivityUtil.startActivitySafely(fragment.activity, intent)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}

/** ConjugalLoveRankFragment's own-couple bar: index 0 opens the first partner's page, 1 the rank prize page. */
class IndexClickListener(val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // The fragment is looked up from the clicked view itself, and findFragment throws
        // IllegalStateException when the view belongs to no fragment.
        val fragment = FragmentManager.findFragment<ConjugalLoveRankFragment>(v)
        ConjugalLoveClickListener(fragment, if (index == 0) 0 else 2).onClick(v)
    }
}
