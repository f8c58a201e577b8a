/*
 * Forwards a click on a list item to the adapter's item-click listener with a header-adjusted
 * index, then reports the click to the Sensors Data autotrack helper.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.family.ui.adapter.ApplyAdapter
import com.quavovo.hsing.adapter.BaseViewHolder

class AdapterItemClickListener(val adapter: ApplyAdapter, val holder: BaseViewHolder, val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                // Subtracting the header count turns the holder's adapter position into a data
                // index: position 3 with one header gives 2.
                adapter.onItemClickListener?.onItemClick(adapter, view, holder.bindingAdapterPosition - adapter.headerLayoutCount)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            else -> {
                // Any other type takes the same steps as type 0.
                adapter.onItemClickListener?.onItemClick(adapter, view, holder.bindingAdapterPosition - adapter.headerLayoutCount)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
