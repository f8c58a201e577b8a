/*
 * Handles clicks on the apply fragment, with kind choosing the action: 0 drops every pending
 * selection and hides the action group, 1 calls batchExamineApply(2), and any other kind calls
 * batchExamineApply(3). Every click is then reported to the analytics tracker.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.family.contract.ApplyViewModel
import com.telletor.family.ui.fragment.ApplyFragment

class ApplyClickListener(private val fragment: ApplyFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {//取消
                (fragment.viewModel as ApplyViewModel).apply {
                    // Flags are reset before the list is cleared so the adapter's items no longer
                    // render as selected.
                    pendingApplies.forEach { it.selectClient = false }
                    pendingApplies.clear()
                    fragment.adapter.notifyDataSetChanged()
                    fragment.groupAction.visibility = View.GONE
                }
            }
            1 -> {
                (fragment.viewModel as ApplyViewModel).batchExamineApply(2)
            }
            else -> {
                (fragment.viewModel as ApplyViewModel).batchExamineApply(3)
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
