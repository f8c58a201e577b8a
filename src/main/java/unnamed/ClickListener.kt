package unnamed

import android.content.ContextWrapper
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.telletor.kroom.KRoomPresenter
import com.telletor.kroom.core.KRoomJNI
import com.telletor.kroom.ui.fragment.UserRankDialogFragment
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.Constants

/**
 * Room clicks that need nothing but the tapped view; code picks the action. Every tap is tracked.
 */
class ClickListener(private val code: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (code) {
            // The boss label (admins only): closes the boss mic seat.
            1 -> KRoomJNI.disableMic(1)
            // The finish button of a timed PK: confirming stops it (MultiplexedCallback 1).
            3 -> KRoomPresenter.getInstance().showConfirm(
                ArbChatApplication.getResString(R.string.pk_time_finish), MultiplexedCallback(1), MultiplexedCallback(2)
            )
            // The birthday room's level bar opens the room party page in the web sheet.
            4 -> KRoomPresenter.getInstance().showWebDialog(Bundle().apply {
                putString("base_webview_url", Constants.roomPartyUrl)
                putFloat("height_width_ration", 1.2413334f)
            })
            // The rank button of the member center shows the room's user ranks.
            5 -> generateSequence(v.context) { (it as? ContextWrapper)?.baseContext }
                .filterIsInstance<FragmentActivity>().firstOrNull()
                ?.let { UserRankDialogFragment().show(it.supportFragmentManager, "") }
            // The Xiaoyin progress message opens the gift popup.
            12 -> KRoomPresenter.getInstance().showGiftPopup(0, -1)
            // 13: the new-user pack is already opening, so further taps do nothing.
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
