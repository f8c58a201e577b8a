/*
 * Handles clicks on the new-user pack fragment. Action 0 closes the fragment, allowing state loss.
 * Any other action gives tvOpen a ClickListener with code 13 and sets the SVGA to a single loop.
 * It then moves the animation to its halfway point with the play flag set and registers an
 * AssetLoadedCallback for the fragment.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.quavovo.hsing.fragment.AssetLoadedCallback
import com.quavovo.hsing.fragment.NewUserPackFragment

class NewUserPackClickListener(
    private val fragment: NewUserPackFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                fragment.dismissAllowingStateLoss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                fragment.tvOpen.setOnClickListener(
                    ClickListener(13)
                )
                fragment.svgaPlay.loops = 1
                // The SVGA settings are set to one loop before this step, so they apply to the
                // playback it starts.
                fragment.svgaPlay.stepToPercentage(0.5, true)
                fragment.svgaPlay.setCallback(AssetLoadedCallback(fragment))
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
