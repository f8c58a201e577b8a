package com.telletor.cp.ui.fragment

import android.view.View
import androidx.fragment.app.FragmentManager

/**
 * Once the cover or ring picker is popped off the back stack, the save button it showed is hidden
 * again.
 */
class CpCaveBackStackListener(
    private val fragment: CPCaveFragment,
    private val manager: FragmentManager
) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        if (manager.backStackEntryCount == 0 && fragment.view != null) {
            fragment.ivSaveBg.visibility = View.GONE
        }
    }
}
