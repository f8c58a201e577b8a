package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.family.ui.adapter.ApplyAdapter
import com.quavovo.hsing.adapter.BaseViewHolder

class AdapterItemClickListener(val distance: ApplyAdapter, val aliasManager: BaseViewHolder, val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                // Header rows are subtracted so the listener gets a position among the data items.
                // The click is tracked after the listener returns.
                distance.onItemClickListener?.onItemClick(distance, view, aliasManager.bindingAdapterPosition - distance.headerLayoutCount)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            else -> {
                distance.onItemClickListener?.onItemClick(distance, view, aliasManager.bindingAdapterPosition - distance.headerLayoutCount)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
