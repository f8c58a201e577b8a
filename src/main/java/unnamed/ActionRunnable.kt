package unnamed

import com.telletor.kroom.ui.DrawGiftControl
import com.telletor.kroom.ui.PKTimeView

/**
 * Kind 22 hides the draw-gift panel of a DrawGiftControl. Kind 23 runs after PKTimeView removed
 * its thumb and lays out the seat row again.
 */
class ActionRunnable(
    private val target: Any,
    private val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            22 -> (target as DrawGiftControl).hideDrawView()
            23 -> (target as PKTimeView).seatLayout.requestLayout()
        }
    }
}
