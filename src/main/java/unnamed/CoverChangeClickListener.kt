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
                    // Op code 1 adds the fragment into flContent rather than replacing it. No tag
                    // is given.
                    ft.doAddOp(
                        R.id.flContent,
                        CPBgFragment().apply {
                            // An empty Bundle means arguments is never null for the new fragment.
                            arguments = Bundle()
                        },
                        null,
                        1
                    )
                    ft.i(giftFragment)
                    // add to the back stack under the fragment's class name
                    val name = CPBgFragment::class.java.getName()
                    // The back-stack flags are set directly, so this check keeps the rule of
                    // addToBackStack: a transaction that forbids the back stack throws before
                    // anything is committed.
                    if (!ft.mAllowAddToBackStack) {
                        throw IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.")
                    }
                    ft.mAddToBackStack = true
                    ft.mName = name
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
                    ft.doAddOp(
                        R.id.flContent,
                        RingFragment().apply {
                            arguments = Bundle()
                        },
                        null,
                        1
                    )
                    ft.i(giftFragment)
                    // add to the back stack under the fragment's class name
                    val name = RingFragment::class.java.getName()
                    if (!ft.mAllowAddToBackStack) {
                        throw IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.")
                    }
                    ft.mAddToBackStack = true
                    ft.mName = name
                    ft.commit()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
