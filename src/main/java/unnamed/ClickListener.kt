package unnamed

import android.os.Bundle
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.telletor.kroom.KRoomPresenter
import com.telletor.kroom.core.KRoomJNI
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.Utils

/**
 * Room clicks that need no target; kind selects the action. Kind 13 (the new-user pack's open
 * button while its animation runs) only tracks the tap, so the pack is not opened twice.
 */
class ClickListener(val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // The boss label (admins only): seat 1 of the floating seats is switched off or on.
            1 -> KRoomJNI.disableMic(1)
            // The finish-PK button asks first; callback 1 stops the timed group PK, 2 does nothing.
            3 -> KRoomPresenter.getInstance().showConfirm(
                ArbChatApplication.getResString(R.string.pk_time_finish),
                MultiplexedCallback(1),
                MultiplexedCallback(2)
            )
            // The birthday room's level bar opens the room party page in the web sheet, as the radio room's does.
            4 -> KRoomPresenter.getInstance().showWebDialog(Bundle().apply {
                putString("base_webview_url", Constants.roomPartyUrl)
                putFloat("height_width_ration", 1.2413334f)
            })
            // The room member rank opens the room score rank page.
            5 -> BaseWebViewActivity.open(
                ArbChatApplication.instance,
                Utils.formatUrl(Constants.roomScoreRankUrl, 3)
            )
            // The gift icon of a Xiaoyin progress message opens the gift panel.
            12 -> KRoomPresenter.getInstance().showGiftPopup(0, -1)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
