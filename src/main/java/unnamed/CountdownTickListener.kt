/*
 * Refreshes a countdown text on each chronometer tick, and mode picks the target. Mode 0 treats
 * target as a LuckyBagControl and counts down to its info's expireTime. Any other mode treats
 * target as a RushingFragment and counts down to the chronometer's own base. Both subtract
 * SystemClock.elapsedRealtime, so the stored times must be on that clock.
 */
package unnamed

import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import com.telletor.kroom.ui.LuckyBagControl
import com.quavovo.hsing.fragment.RushingFragment
import com.quavovo.hsing.utils.DateUtil

class CountdownTickListener(val target: Any, val mode: Int) : Chronometer.OnChronometerTickListener {

    override fun onChronometerTick(chronometer: Chronometer) {
        when (mode) {
            0 -> {
                val control = target as LuckyBagControl
                val info = control.info
                if (info != null) {
                    val remaining = info.expireTime - SystemClock.elapsedRealtime()
                    val countdownView = control.timeChronometer
                    // For example, an expireTime of 10,000 at elapsed 7,500 shows 2,500 ms. At
                    // zero or below, the countdown view is hidden instead of showing a
                    // non-positive time.
                    if (remaining > 0L) {
                        countdownView.text = DateUtil.formatDuration(remaining)
                    } else {
                        countdownView.visibility = View.GONE
                    }
                } else {
                    control.root.visibility = View.GONE
                }
            }
            else -> {
                val fragment = target as RushingFragment
                val remaining = chronometer.base - SystemClock.elapsedRealtime()
                fragment.tvTime.text = DateUtil.formatDuration(remaining)
            }
        }
    }
}
