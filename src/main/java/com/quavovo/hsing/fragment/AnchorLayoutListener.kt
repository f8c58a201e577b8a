/*
 * Centres the tip bubble over an anchor row of the fragment's recycler view, then moves the
 * triangle so it points at that row's centre. It waits for a layout pass in which the bubble has a
 * width, does the work once and then unregisters itself.
 */
package com.quavovo.hsing.fragment

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

class AnchorLayoutListener(
    private val layout: LinearLayout,
    private val fragment: RushingFragment,
    private val anchorView: View
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // A zero width means the bubble is not laid out yet, so the listener stays registered and
        // tries again on the next layout pass.
        if (layout.measuredWidth > 0) {
            fragment.llTips.viewTreeObserver.removeOnGlobalLayoutListener(this)
            (layout.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                Utils.isRtlLayout()
                // Distance from the parent's left edge to the anchor's centre, for example 20 + 10
                // + 100 + 0 + 80 / 2 = 170.
                val testDistance =
                    fragment.recyclerView.left + fragment.recyclerView.paddingLeft + anchorView.left + anchorView.paddingLeft + anchorView.measuredWidth / 2
                // In RTL layouts marginStart counts from the right edge, so the distance is
                // mirrored: with a 1080-wide container, 170 becomes 910.
                val offset = if (Utils.isRtlLayout()) {
                    fragment.ctlLayout.measuredWidth - testDistance
                } else {
                    testDistance
                }
                // The margin centres the bubble on the offset and is clamped at 0, so an offset of
                // 170 with a 400-wide bubble gives -30, which becomes 0.
                lp.marginStart = offset - layout.measuredWidth / 2
                if (lp.marginStart < 0) {
                    lp.marginStart = 0
                }
                layout.layoutParams = lp
                //更新三角形偏移
                (fragment.ivTriangle.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    // The triangle's margin is relative to the clamped bubble, so it still points
                    // at the anchor: 170 - 0 - 20 / 2 = 160 for a 20-wide triangle.
                    it.marginStart = offset - lp.marginStart - ViewUtil.triangleWidth / 2
                    fragment.ivTriangle.layoutParams = it
                }
            }
        }
    }
}
