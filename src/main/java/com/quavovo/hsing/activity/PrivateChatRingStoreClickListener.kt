/*
 * Opens the ring store for the chat's targetUid when tapped, then reports the click to Sensors
 * analytics auto-tracking.
 */
package com.quavovo.hsing.activity

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.quavovo.hsing.utils.ReportUtil

class PrivateChatRingStoreClickListener(val activity: PrivateChatActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        RingStoreActivity.start(activity, activity.targetUid)
        val appName = ReportUtil.appName
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
