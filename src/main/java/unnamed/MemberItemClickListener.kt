/*
 * Passes a click on a MemberAdapter row to the adapter's item click listener, if one is set, and
 * then reports the click to the Sensors Data tracker. Both type branches do the same work.
 */
package unnamed

import android.view.View

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.family.ui.adapter.MemberAdapter
import com.quavovo.hsing.adapter.BaseViewHolder

class MemberItemClickListener(
    @JvmField val adapter: MemberAdapter,
    @JvmField val holder: BaseViewHolder,
    @JvmField val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val itemClickListener = adapter.onItemClickListener
                if (itemClickListener != null) {
                    // Header rows are subtracted from the position. For example,
                    // bindingAdapterPosition 5 with 2 headers reports item 3.
                    itemClickListener.onItemClick(adapter, view, holder.bindingAdapterPosition - adapter.headerLayoutCount)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                val itemClickListener = adapter.onItemClickListener
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapter, view, holder.bindingAdapterPosition - adapter.headerLayoutCount)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
