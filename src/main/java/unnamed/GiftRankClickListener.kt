package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.dynamic.ui.adapter.GiftRankAdapter

class GiftRankClickListener(
    private val adapter: GiftRankAdapter,
    private val holder: GiftRankAdapter.Holder,
    private val kind: Int,
) : View.OnClickListener {

    /**
     * Both kinds run the same code. The position comes from holder.bindingAdapterPosition at click time. With no item
     * listener set, only tracking runs.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                adapter.onItemClickListener?.onItemClick(adapter, view, holder.bindingAdapterPosition)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                adapter.onItemClickListener?.onItemClick(adapter, view, holder.bindingAdapterPosition)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
