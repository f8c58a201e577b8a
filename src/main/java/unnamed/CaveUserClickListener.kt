/*
 * Click handler that opens the clicked user's space from the fragment's host activity and then
 * reports the click to the Sensors Data auto-track helper; every mode value runs these same two
 * steps.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.cp.entity.CPCaveInfo
import com.telletor.cp.ui.fragment.CPCaveFragment
import com.quavovo.hsing.activity.UserSpaceActivity

/**
 * 点击打开用户空间
 */
class CaveUserClickListener(
  private val fragment: CPCaveFragment,
  private val userInfo: CPCaveInfo.UserInfo,
  private val mode: Int
) : View.OnClickListener {
  override fun onClick(v: View) {
    when (mode) {
      0 -> {
        UserSpaceActivity.openSpace(fragment.activity, userInfo.uid)
        // Tracking comes after navigation, so the click is reported only if openSpace returns
        // normally.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
      }
      else -> {
        UserSpaceActivity.openSpace(fragment.activity, userInfo.uid)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
      }
    }
  }
}
