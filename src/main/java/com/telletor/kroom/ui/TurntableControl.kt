/*
 * Shows a turntable entry view driven by a TurntableInfo: the constructor loads the turntable
 * drawable into the image and sends root view clicks to a ClickDispatcher built with this control
 * and 13. bindInfo then sets visibility, selected state and title from the info's id.
 */
package com.telletor.kroom.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.kroom.entity.TurntableInfo
import com.quavovo.hsing.ArbChatApplication
import unnamed.ClickDispatcher

class TurntableControl(private val view: View) {
    private val titleView = view.findViewById<TextView?>(R.id.tvTurntable)

    /**
     * Set by every bindInfo call, including null or an id that hides the view.
     */
    var turntableInfo: TurntableInfo? = null

    init {
        ImageLoader.getInstance().displayImage(R.drawable.kroom_turntable, view.findViewById<ImageView>(R.id.ivTurntable))
        view.setOnClickListener(ClickDispatcher(this, 13))
    }

    fun bindInfo(turntableInfo: TurntableInfo?) {
        this.turntableInfo = turntableInfo
        if (turntableInfo != null) {
            // Only ids 1 and 2 keep the view visible: 1 shows the waiting text unselected, 2 shows
            // the playing text selected; any other id, like null info, hides the whole root view.
            when (turntableInfo.id) {
                1 -> {
                    view.isVisible = true
                    titleView?.isSelected = false
                    titleView?.text = ArbChatApplication.getResString(R.string.kroom_turntable_waiting)
                }

                2 -> {
                    view.isVisible = true
                    titleView?.isSelected = true
                    titleView?.text = ArbChatApplication.getResString(R.string.kroom_turntable_playing)
                }

                else -> {
                    view.isVisible = false
                }
            }
        } else {
            view.isVisible = false
        }
    }
}
