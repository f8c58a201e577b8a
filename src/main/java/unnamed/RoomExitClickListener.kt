/*
 * On a click, dismisses a RoomExitFragment and tells its exitListener which choice was made: mode
 * 0 calls onClose, and any other mode calls onExit. Each click is then tracked.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.kroom.ui.fragment.RoomExitFragment

class RoomExitClickListener(val fragment: RoomExitFragment, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                fragment.dismissAllowingStateLoss()
                // A null exitListener only skips the callback; the fragment is still dismissed.
                fragment.exitListener?.onClose()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                fragment.dismissAllowingStateLoss()
                fragment.exitListener?.onExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
