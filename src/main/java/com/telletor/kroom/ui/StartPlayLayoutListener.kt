package com.telletor.kroom.ui

import android.view.ViewTreeObserver

/**
 * Waits for the horn text's first layout after it was set, then starts its marquee once.
 */
class StartPlayLayoutListener(private val topHornView: TopHornView) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val contentView = topHornView.contentView
        if (contentView.width > 0) {
            contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            contentView.isSelected = true
        }
    }
}
