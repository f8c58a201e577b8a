package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.kroom.ui.fragment.CallTipFragment

class CallTipClickListener(
  private val fragment: CallTipFragment,
  private val action: Int
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (action) {
      0 -> {
        // Action 0 only toggles the checkbox and keeps the dialog open.
        fragment.tvCheck.isSelected = !fragment.tvCheck.isSelected
      }

      else -> {
        // The listener runs before dismissal, so it gets the final checkbox state: 0 when "not check" is ticked.
        fragment.listener?.invoke(if (fragment.tvCheck.isSelected) 0 else 1)
        fragment.dismissAllowingStateLoss()
      }
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view)
  }
}
