package unnamed

import android.view.View
import com.slike.SuperLikeLayout
import com.telletor.kroom.ui.RoomBirthdayView

/**
 * Shows the birthday room's guide animation once the super-like animation has ended.
 */
class SuperLikeGuideCallBack(@JvmField val view: RoomBirthdayView) : SuperLikeLayout.CallBack {

    override fun onAnimationEnd() {
        view.svgaGuide?.visibility = View.VISIBLE
    }
}
