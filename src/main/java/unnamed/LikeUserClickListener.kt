/*
 * Passes a click on a LikeUserAdapter row to the adapter's item click listener, with the position
 * adjusted for headers. It then records the click through Sensors auto-track. Both action values
 * do exactly the same thing. When no item listener is set, only the tracking call runs. The holder
 * position is read at click time, so the value reflects where the row is bound when it is tapped.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.dynamic.ui.adapter.LikeUserAdapter
import com.quavovo.hsing.adapter.BaseViewHolder

class LikeUserClickListener(
    private val adapter: LikeUserAdapter,
    private val holder: BaseViewHolder,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val listener: BaseRecyAdapter.OnItemClickListener? = adapter.getOnItemClickListener()
                // With no listener set, the click still gets tracked below.
                if (listener != null) {
                    // The position passed on is holder.bindingAdapterPosition minus the header count. For example, 3
                    // with one header gives 2.
                    listener.onItemClick(adapter, view, holder.bindingAdapterPosition - adapter.getHeaderLayoutCount())
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                // This branch is identical to action 0.
                val listener: BaseRecyAdapter.OnItemClickListener? = adapter.getOnItemClickListener()
                if (listener != null) {
                    listener.onItemClick(adapter, view, holder.bindingAdapterPosition - adapter.getHeaderLayoutCount())
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
