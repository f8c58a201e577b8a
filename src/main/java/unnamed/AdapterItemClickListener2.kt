/*
 * Forwards a click on a list item to the adapter's item-click listener, then reports the click to
 * Sensors Data auto-tracking.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.cp.ui.adapter.CPNotUserAdapter
import com.quavovo.hsing.adapter.BaseViewHolder

class AdapterItemClickListener2(
  private val adapter: CPNotUserAdapter,
  private val holder: BaseViewHolder,
  private val mode: Int
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (mode) {
      // The index leaves out header rows: binding position 3 with one header gives item index 2.
      0 -> adapter.onItemClickListener?.onItemClick(adapter, view, holder.bindingAdapterPosition - adapter.headerLayoutCount)
      else -> adapter.onItemClickListener?.onItemClick(adapter, view, holder.bindingAdapterPosition - adapter.headerLayoutCount)
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view)
  }
}
