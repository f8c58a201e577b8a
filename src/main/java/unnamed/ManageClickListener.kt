/*
 * Switches the member list sort on the manage screen. Either kind first dismisses any shown guide.
 * Then kind 0 sorts by "logintime" and any other kind by "growth_value", and the list reloads with
 * loadDatas(false). Each click is finally tracked for analytics.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.family.contract.ManageViewModel
import com.telletor.family.ui.activity.ManageActivity

class ManageClickListener(private val activity: ManageActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?){
        when (kind) {
            0 -> {
                // The guide reference is cleared after dismissal so a later click does not dismiss
                // it again.
                activity.guide?.also { it.dismiss().also { activity.guide = null } }
                (activity.viewModel as ManageViewModel).apply {
                    // With no member view model, the click only dismisses the guide.
                    memberViewModel?.apply {
                        sortOrder = "logintime"
                        loadDatas(false)
                    }
                }
            }
            else -> {
                activity.guide?.also { it.dismiss().also { activity.guide = null } }
                (activity.viewModel as ManageViewModel).apply {
                    memberViewModel?.apply {
                        sortOrder = "growth_value"
                        loadDatas(false)
                    }
                }
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


}
