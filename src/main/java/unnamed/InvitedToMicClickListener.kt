/*
 * Click handler for the mic invitation dialog: every mode dismisses the fragment and reports the
 * click, and mode 0 also asks the room engine to seat the current user.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.kroom.core.KRoomJNI
import com.telletor.kroom.ui.fragment.InvitedToMicFragment
import com.quavovo.hsing.ArbChatApplication

/**
 * 上麦通知点击
 */
class InvitedToMicClickListener(
  private val fragment: InvitedToMicFragment,
  private val mode : Int
) : View.OnClickListener {
  override fun onClick(v: View) {
    when (mode) {
      0 -> {
        // dismissAllowingStateLoss avoids an exception when the click arrives after the host has
        // saved its state.
        fragment.dismissAllowingStateLoss()
        val userId = ArbChatApplication.instance.uid
        val arguments = fragment.arguments
        // With no arguments, pos falls back to -1 and type to 0, and joinMic receives these
        // defaults unchanged.
        val pos: Int = arguments?.getInt("pos", -1) ?: -1
        val type : Int = fragment.arguments?.getInt("type", 0) ?: 0
        KRoomJNI.joinMic(userId, pos, 1, type)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
      }
      1 -> {
        fragment.dismissAllowingStateLoss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
      }
      else -> {
        fragment.dismissAllowingStateLoss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
      }
    }
  }
}
