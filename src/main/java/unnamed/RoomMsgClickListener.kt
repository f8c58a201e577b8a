package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.ui.adapter.KroomMsgAdapter
import com.telletor.kroom.ui.holder.AwardResultListener
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.net.HttpsUtils

/**
 * Clicks on a room chat message row; kind 1 is the super treasure chest's grab button. The chest
 * message carries its chest id as content; the result comes back to AwardResultListener with the
 * message as extra, which marks it clicked and refreshes the row at position.
 */
class RoomMsgClickListener(
    val target: Any?,
    val extra: Any?,
    val adapter: KroomMsgAdapter,
    val position: Int,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            1 -> {
                val item = target as MsgItem
                // An opened chest keeps its result and is not requested again.
                if (!item.isClick) {
                    val params = ApiUtils.createRequestMap("Action/RoomApi.openSuperTreasureChest")
                    params["rid"] = KRoomCore.getInstance().roomId
                    params["id"] = item.content?.toString()
                    HttpsUtils.requestWithAction(
                        Constants.indexUrl, params["action"].toString(), HttpsUtils.HttpMethod.POST,
                        params, AwardResultListener(adapter, position), 0, extra
                    )
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
