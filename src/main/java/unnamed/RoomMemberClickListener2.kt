/*
 * Reports a room member's state change to the adapter callback: kind 0 sends false, other kinds
 * true.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.kroom.entity.RoomMemberItem
import com.telletor.kroom.ui.adapter.RoomMemberManageAdapter

class RoomMemberClickListener2(private val adapter: RoomMemberManageAdapter, private val item: RoomMemberItem?, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            // The uid is evaluated only when a callback is set; then a null item or uid throws
            // NullPointerException.
            0 -> adapter.callback?.onStateChanged(item?.uid!!, false)
            else -> adapter.callback?.onStateChanged(item?.uid!!, true)
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
