/*
 * Rechecks on each layout pass until both the anchor bar and the PK thumb report a positive
 * measured width. It then unregisters itself, so it acts only once, copies the two widths into the
 * PK view and places the thumb. Until both widths are positive it does nothing and keeps
 * listening.
 */
package com.telletor.kroom.ui

import android.view.View
import android.view.ViewTreeObserver

class PKTimeViewLayoutListener(
    val anchorView: View,
    val pkTimeView: PKTimeView
) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        anchorView.let {
            val barWidth = it.measuredWidth
            val thumbWidth = pkTimeView.thumbView?.measuredWidth ?: 0
            if (thumbWidth > 0 && barWidth > 0) {
                it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                pkTimeView.barWidth = barWidth
                pkTimeView.thumbWidth = thumbWidth
                pkTimeView.layoutThumb()
            }
        }
    }
}
