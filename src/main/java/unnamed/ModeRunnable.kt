package unnamed

import com.quavovo.hsing.fragment.ActivityManage
import com.quavovo.hsing.fragment.RushingFragment

/**
 * Work posted to BgHandler by mode. Mode 18 (the rushing result's "pay for more rewards") opens
 * the rushing gift bag dialog again on the current activity.
 */
class ModeRunnable(val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            18 -> RushingFragment().show(ActivityManage.current(), "")
        }
    }
}
