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
import java.io.Serializable

/**
 * The action button of a room chat message. Kind 1, the super treasure chest: an unclaimed chest
 * asks the server for its reward; AwardResultListener marks tag claimed and refreshes the row.
 */
class RoomMsgClickListener(
    private val item: MsgItem,
    private val tag: Serializable,
    private val adapter: KroomMsgAdapter,
    private val position: Int,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (kind == 1 && !item.isClick) {
            val map = ApiUtils.createRequestMap("Action/RoomAct.grabSuperTreasure")
            map["rid"] = KRoomCore.getInstance().roomId
            map["fromUid"] = item.fromUser?.uid ?: 0
            HttpsUtils.postWithExtra(Constants.indexUrl, map, 0, AwardResultListener(adapter, position), tag, false)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
