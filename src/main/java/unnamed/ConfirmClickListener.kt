/*
 * Handles the two buttons of a horizontal confirm dialog: kind 0 ends in onConfirm, any other kind
 * in onCancel.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.base.ui.fragment.HorizontalConFirmFragment

class ConfirmClickListener(private val fragment: HorizontalConFirmFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // The dialog is dismissed before the listener runs. The state-loss variant avoids
                // an exception if the host state is already saved.
                fragment.dismissAllowingStateLoss()
                fragment.apply { listenter?.onConfirm() }
            }
            else -> {
                fragment.dismissAllowingStateLoss()
                fragment.apply { listenter?.onCancel() }
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
