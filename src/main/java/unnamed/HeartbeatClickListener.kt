/*
 * Handles two kinds of click on a HeartbeatResFragment, chosen by mode. Mode 0 snapshots the
 * ffInfo view into a bitmap for a pooled background task. Any other mode dismisses the fragment.
 * Both paths then report the click to Sensors Data auto-tracking.
 */
package unnamed

import android.graphics.Bitmap
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.kroom.ui.fragment.HeartbeatResFragment
import com.quavovo.hsing.task.ThreadPool

class HeartbeatClickListener(val fragment: HeartbeatResFragment, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // Captures the info panel as a bitmap and hands it to a background task.
                fragment.tvInfo.visibility = View.VISIBLE
                fragment.ffInfo.isDrawingCacheEnabled = true
                val drawingCache = fragment.ffInfo.drawingCache
                val bmRes = if (drawingCache != null) Bitmap.createBitmap(drawingCache) else null
                fragment.ffInfo.destroyDrawingCache()
                // tvInfo is visible only while the drawing cache is built, so it appears in the
                // snapshot but stays invisible on screen.
                fragment.tvInfo.visibility = View.INVISIBLE
                // If the drawing cache is null, no bitmap is made and no task is queued, but the
                // click is still tracked.
                if (bmRes != null) {
                    ThreadPool.getInstance().executeShort(TaskRunnable2(bmRes, 27, bmRes))
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                fragment.dismissAllowingStateLoss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
