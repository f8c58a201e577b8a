/*
 * Sets up the lucky bag entry view. It finds the count text and the chronometer, gives the
 * chronometer a two-colour top-to-bottom gradient background, and attaches a click handler and a
 * tick listener. info starts null and is not set here.
 */
package com.telletor.kroom.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Chronometer
import android.widget.TextView
import com.telletor.ar.R
import com.telletor.kroom.entity.LuckyBagInfo
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.ViewUtil
import unnamed.ClickDispatcher
import unnamed.CountdownTickListener

class LuckyBagControl(
    val activity: BasicActivity,
    view: View
) {

    val root = view
    val countText: TextView = view.findViewById(R.id.tvLuckyBagCount)
    val timeChronometer: Chronometer = view.findViewById(R.id.tvLuckyBagTime)

    init {
        view.setOnClickListener(ClickDispatcher(this, 11))
        val bgUtil = BGUtil.create(timeChronometer)
        // The float adds 0.5 to the pixel size of 8.33dp, so at density 3 it is 0.5 + 24.99 =
        // 25.49.
        bgUtil.applyGradientBackground(
            intArrayOf(
                Color.parseColor("#FFBB00"),
                Color.parseColor("#DC00CC")
            ),
            GradientDrawable.Orientation.TOP_BOTTOM,
            0,
            // 8.33dp in pixels
            0.5f + ArbChatApplication.instance.resources.displayMetrics.density * 8.33f,
            ViewUtil.cornerRadiusPx,
            Color.parseColor("#FFDCB8")
        )
        timeChronometer.onChronometerTickListener = CountdownTickListener(this, 0)
    }

    var info: LuckyBagInfo? = null
}
