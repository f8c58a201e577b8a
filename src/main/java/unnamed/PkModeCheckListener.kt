/*
 * Swaps the group illustration when the PK group radio selection changes, then reports the change
 * to analytics.
 */
package unnamed

import android.widget.RadioGroup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.telletor.kroom.ui.fragment.GroupSettingFragment

class PkModeCheckListener(private val fragment: GroupSettingFragment) : RadioGroup.OnCheckedChangeListener {
    public override fun onCheckedChanged(r: RadioGroup, id: Int) {
        when (id) {
            // tvGroup2 shows the four image and tvGroup4 the two image, which matches the
            // divideGroup counts used on confirm. Any other id shows the no-group image.
            R.id.tvGroup2
            ->
                fragment.ivGroupImage!!.setImageResource(R.drawable.kroom_group_imge_four)
            R.id.tvGroup4 ->
                fragment.ivGroupImage!!.setImageResource(R.drawable.kroom_group_imge_two)
            else -> fragment.ivGroupImage!!.setImageResource(R.drawable.kroom_group_imge_no)
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(r, id)
    }
}
