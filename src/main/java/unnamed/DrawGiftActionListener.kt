/*
 * Handles the two buttons of the gift drawing panel. Action CLEAR wipes the whole drawing, and any
 * other action undoes only the last stroke. Both paths then refresh the count text, send an
 * analytics event and report the click.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.kroom.ui.DrawGiftControl
import com.quavovo.hsing.utils.SensorsReport

class DrawGiftActionListener(private val control: DrawGiftControl, private val action: Int) : View.OnClickListener {
    public override fun onClick(view: View) {
        when (action) {
            CLEAR -> {
                control.drawView.clear()
                control.updateNumText()
                val builder: SensorsReport.Builder = SensorsReport.Builder("app_drawGift_click")
                // Both branches send the same event name with a different fixed type label, so
                // analytics can tell a clear from an undo.
                builder.put("type", "\u6e05\u7a7a")
                builder.build().track2()
            }
            else -> {
                control.drawView.revokeLine()
                control.updateNumText()
                val builder: SensorsReport.Builder = SensorsReport.Builder("app_drawGift_click")
                builder.put("type", "\u64a4\u56de")
                builder.build().track2()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    companion object {
        private val CLEAR: Int = 0
    }
}
