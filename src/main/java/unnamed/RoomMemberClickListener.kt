/*
 * Forwards a click on a room member to the adapter's mRoomMemberListCallback with the member's
 * uid. The two constructors differ only in argument order, which sets mode. Passing (adapter,
 * item) gives mode 0, a plain member click. Passing (item, adapter) gives mode 1, a click routed
 * by role.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.kroom.entity.RoomMemberItem
import com.telletor.kroom.ui.adapter.RoomMemberListAdapter

class RoomMemberClickListener : View.OnClickListener {
    val mode : Int
    val item : RoomMemberItem?
    val adapter : RoomMemberListAdapter

    constructor(item: RoomMemberItem?, adapter: RoomMemberListAdapter) {
        this.mode = 1
        this.item = item
        this.adapter = adapter
    }

    constructor(adapter: RoomMemberListAdapter, item: RoomMemberItem?) {
        this.mode = 0
        this.adapter = adapter
        this.item = item
    }

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // The !! throws a NullPointerException if item or its uid is null.
                adapter.mRoomMemberListCallback.onMemberClick(item?.uid!!)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                // Roles 200 and 100 go to separate callbacks. Any other role, or a null item,
                // sends nothing, but the click is still tracked.
                if (item != null && item.role == 200) {
                    adapter.mRoomMemberListCallback.onRole200MemberClick(item?.uid!!)
                } else if (item != null && item.role == 100) {
                    adapter.mRoomMemberListCallback.onRole100MemberClick(item?.uid!!)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
