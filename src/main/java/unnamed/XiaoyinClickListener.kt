/*
 * Click handler for a XiaoyinStatusFragment, with the action chosen by kind. Kinds 0 and 1 both
 * dismiss the fragment, allowing state loss. Any other kind shows a loading dialog and disables
 * layoutDivine. It then posts a luckyDivination request with the room id, user id, status and
 * dvid, whose reply goes to a XiaoyinStatusCallback for the fragment. Every branch reports the
 * click to SensorsDataAutoTrackHelper last.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.ui.fragment.XiaoyinStatusCallback
import com.telletor.kroom.ui.fragment.XiaoyinStatusFragment
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.LoadingDialog

class XiaoyinClickListener(
    private val fragment: XiaoyinStatusFragment,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                fragment.dismissAllowingStateLoss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                fragment.dismissAllowingStateLoss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                // The loading dialog is created once, stored on the fragment and reused on later
                // clicks. With no activity, no dialog is shown, but the request is still sent.
                if (fragment.activity != null) {
                    fragment.loadingDialog ?: let {
                        fragment.loadingDialog = LoadingDialog(fragment.activity)
                    }
                    fragment.loadingDialog!!.show()
                }
                // Disabled before the request goes out so a second tap cannot send a duplicate;
                // this listener never re-enables it.
                fragment.layoutDivine.isEnabled = false
                // status and dvid are read at click time, so the request carries the values
                // current at that moment.
                val status = fragment.status
                val dvid = fragment.dvid
                val map = ApiUtils.createRequestMap("Action/StrangeFate.luckyDivination")
                map["rid"] = KRoomCore.getInstance().roomId
                map["uid"] = ArbChatApplication.instance.uid
                map["status"] = status
                map["dvid"] = dvid
                HttpsUtils.postWithCallback(map, XiaoyinStatusCallback(fragment))
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
