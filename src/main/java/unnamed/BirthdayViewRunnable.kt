/*
 * Applies one of two fixed visibility changes to a RoomBirthdayView when run. Safe calls skip any
 * view that is null at that moment.
 */
package unnamed

import android.view.View
import com.telletor.kroom.ui.RoomBirthdayView

class BirthdayViewRunnable(@JvmField val view: RoomBirthdayView, @JvmField val mode: Int): Runnable {

    override fun run() {
        when(mode) {
            // Mode 0 collapses the top area and marks the open-up button selected.
            0 -> with (view) {
                topOpenUpButton?.isSelected = true
                topLayout?.visibility = View.GONE
                topMoreInfoLayout?.visibility = View.GONE
            }
            else -> with (view) {
                callProgressContainer?.visibility = View.GONE
            }
        }
    }
}
