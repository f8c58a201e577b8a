/*
 * On click, calls RankingActivity.start4 with the argument 4, then reports the click to Sensors
 * auto-tracking.
 */
package com.telletor.cp.ui.fragment

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.rank.ui.activity.RankingActivity

/**
 * CP闺房
 * CP榜 点击事件
 */
object CPCaveRankClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        RankingActivity.start4(v.context, 4)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
