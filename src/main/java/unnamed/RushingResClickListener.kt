/*
 * Click handler for the result dialog: mode 0 just dismisses it, and other modes act only while
 * the fragment is active, dismissing once the result is received and otherwise posting
 * ModeRunnable(18) to the background handler.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.utils.BgHandler
import com.quavovo.hsing.fragment.RushingResFragment

/**
 * 结果弹窗点击
 */
class RushingResClickListener(
  private val fragment: RushingResFragment,
  private val mode: Int
) : View.OnClickListener {
  override fun onClick(v: View) {
    when (mode) {
      0 -> {
        fragment.dismissAllowingStateLoss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
      }
      else -> {
        if (fragment.isActive) {
          if (fragment.received) {
            fragment.dismissAllowingStateLoss()
          } else {
            BgHandler.postNow(ModeRunnable(18))
          }
        }
        // The click is tracked even when the fragment is inactive.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
      }
    }
  }
}
