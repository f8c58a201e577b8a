package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.telletor.cp.ui.fragment.CPBgFragment
import com.telletor.cp.ui.fragment.CPCaveFragment
import com.telletor.cp.ui.fragment.CPGiftFragment
import com.telletor.cp.ui.fragment.RingFragment
import com.quavovo.hsing.utils.SensorsReport

/**
 * Action 0 opens CPBgFragment and any other action opens RingFragment. Both go into flContent with
 * a back-stack entry.
 */
class CoverChangeClickListener(
    private val caveFragment: CPCaveFragment,
    private val giftFragment: CPGiftFragment,
    private val action: Int
): View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                SensorsReport.Builder("app_couple_coverChange") // 点击更换封面区域
                    .build()
                    .track2()
                // With no fragment manager no fragment opens, but ivSaveBg is still shown and the
                // click is still tracked.
                val fm: FragmentManager? = caveFragment.getFragmentManager()
                if (fm != null) {
                    val ft: FragmentTransaction = fm.beginTransaction()
                    // The fragment is added into flContent rather than replacing it. No tag is
                    // given.
                    ft.add(
                        R.id.flContent,
                        CPBgFragment().apply {
                            // An empty Bundle means arguments is never null for the new fragment.
                            arguments = Bundle()
                        }
                    )
                    // The gift page stays underneath, hidden, until the back stack pops.
                    ft.hide(giftFragment)
                    // add to the back stack under the fragment's class name
                    ft.addToBackStack(CPBgFragment::class.java.getName())
                    ft.commit()
                }
                // Only the cover path shows ivSaveBg.
                caveFragment.ivSaveBg.visibility = View.VISIBLE
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                val fm: FragmentManager? = caveFragment.getFragmentManager()
                if (fm != null) {
                    val ft: FragmentTransaction = fm.beginTransaction()
                    ft.add(
                        R.id.flContent,
                        RingFragment().apply {
                            arguments = Bundle()
                        }
                    )
                    // The gift page stays underneath, hidden, until the back stack pops.
                    ft.hide(giftFragment)
                    // add to the back stack under the fragment's class name
                    ft.addToBackStack(RingFragment::class.java.getName())
                    ft.commit()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
