/*
 * Forwards a click on a CPBgAdapter row to the adapter's onItemClickListener with a
 * header-adjusted position, then hands the view to SensorsDataAutoTrackHelper.trackViewOnClick.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.cp.ui.adapter.CPBgAdapter
import com.quavovo.hsing.adapter.BaseViewHolder

/**
 * CP背景条目点击监听
 */
class CPBgItemClickListener(
    private val adapter: CPBgAdapter,
    private val holder: BaseViewHolder,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Both type branches make the same call, so type does not change what the listener
        // receives. With no listener set, nothing is forwarded.
        when (type) {
            0 -> {
                adapter.onItemClickListener?.run {
                    // The listener gets the holder.bindingAdapterPosition value shifted by headerLayoutCount. For
                    // example, 3 with one header becomes 2.
                    onItemClick(adapter, v, holder.bindingAdapterPosition - adapter.headerLayoutCount)
                }
            }
            else -> {
                adapter.onItemClickListener?.run {
                    onItemClick(adapter, v, holder.bindingAdapterPosition - adapter.headerLayoutCount)
                }
            }
        }
        // Tracking runs for every click, even when no listener was called.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
