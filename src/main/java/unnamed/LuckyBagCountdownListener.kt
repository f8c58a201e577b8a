/*
 * Ticks a lucky bag holder's countdown toward the bag's expireTime. While time remains, the
 * chronometer shows the formatted remaining time inside the time_grabbed_later string.
 */
package unnamed

import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import com.telletor.ar.R
import com.telletor.kroom.entity.LuckyBagInfo
import com.telletor.kroom.ui.holder.LuckyBagHolder
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.Utils

class LuckyBagCountdownListener(val mInfo: LuckyBagInfo, val mChronometer: Chronometer, val mHolder: LuckyBagHolder) : Chronometer.OnChronometerTickListener {

    override fun onChronometerTick(chronometer: Chronometer) {
        // expireTime must be on the SystemClock.elapsedRealtime clock. For example, 60,000 minus
        // 45,000 leaves 15,000 ms to format. A result of exactly zero already counts as expired.
        val remaining = mInfo.expireTime - SystemClock.elapsedRealtime()
        if (remaining > 0L) {
            mChronometer.text = Utils.formatString(ArbChatApplication.getResString(R.string.time_grabbed_later), DateUtil.formatDuration(remaining))
        } else {
            // At expiry the countdown is hidden and the tvAction view is shown in its place.
            mChronometer.visibility = View.GONE
            mHolder.setVisibility(R.id.tvAction, View.VISIBLE)
        }
    }
}
