/*
 * Builds a full-size gift drawing view for an activity and looks up the window's content
 * container. Image options fall back to a default image. When the draw view reports that a drawing
 * has finished, a DrawGiftPlayRunnable for this control is posted to that container, so it runs
 * later on the UI thread's message queue.
 */
package com.telletor.kroom.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.telletor.image.ImageOptions
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.ui.gift.GiftDrawView
import com.quavovo.hsing.utils.ViewUtil
import unnamed.DrawGiftPlayRunnable

class DrawGiftPlayControl(activity: FragmentActivity) {
    val activity: Activity = activity
    val imageOptions: ImageOptions
    val drawView: GiftDrawView

    var contentView: ViewGroup? = null

    init {
        val builder: ImageOptions.Builder = ImageOptions.Builder()
        builder.fallbackRes = ViewUtil.defaultImageRes
        builder.emptyRes = ViewUtil.defaultImageRes
        imageOptions = ImageOptions(builder)
        drawView = GiftDrawView(activity)
        val decorView: View = activity.getWindow().decorView
        val contentSlot: View? = decorView.findViewById(android.R.id.content)
        // Stays null if the content slot is missing or is not a ViewGroup; the finish callback
        // then posts nothing.
        contentView = if (contentSlot is ViewGroup) contentSlot else null
        drawView.setDrawType(2)
        val lp: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Reserves a bottom margin equal to the application-wide bottom inset, so the drawing area
        // ends above it.
        lp.bottomMargin = ViewUtil.getBottomInset(ArbChatApplication.instance)
        drawView.setLayoutParams(lp)
        drawView.setOnDrawGiftListener(object : GiftDrawView.DrawGiftListener {
            override fun onDrawFinished() {
                if (contentView != null) contentView!!.post(DrawGiftPlayRunnable(this@DrawGiftPlayControl, 0))
            }

            override fun onDrawStarted() {
            }
        })
    }
}
