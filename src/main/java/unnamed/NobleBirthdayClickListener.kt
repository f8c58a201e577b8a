/*
 * Handles three buttons of the noble birthday dialog by action: 0 dismisses it, 1 requests the
 * birthday present, and any other value requests a moment share. Each click is then reported to
 * Sensors Data tracking.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.quavovo.hsing.fragment.DoLoadResCallback
import com.quavovo.hsing.fragment.NobleBirthdayFragment
import com.quavovo.hsing.fragment.ShowResCallback
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.HttpsUtils

class NobleBirthdayClickListener(
  private val fragment: NobleBirthdayFragment,
  private val action: Int
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (action) {
      0 -> fragment.dismissAllowingStateLoss()
      // The response goes to DoLoadResCallback, which is given the fragment.
      1 -> HttpsUtils.getWithListener(
        ApiUtils.createRequestMap(
          "Action/Noble.receiveBirthdayPresent"
        ), DoLoadResCallback(fragment)
      )

      else -> HttpsUtils.getWithListener(
        ApiUtils.createRequestMap("Action/Noble.shareMoment"),
        ShowResCallback(fragment)
      )
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view)
  }
}
