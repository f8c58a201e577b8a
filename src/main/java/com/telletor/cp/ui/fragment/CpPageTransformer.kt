package com.telletor.cp.ui.fragment

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.min

/**
 * Ring carousel: the centred page is full size and its neighbours shrink to 80 %.
 */
class CpPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val scale = 1f - 0.2f * min(abs(position), 1f)
        page.scaleX = scale
        page.scaleY = scale
    }
}
