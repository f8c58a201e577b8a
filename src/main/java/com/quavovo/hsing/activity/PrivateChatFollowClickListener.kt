/*
 * Follow-button handler that follows the chat activity's targetUid, then reports the click to
 * Sensors analytics auto-tracking.
 */
package com.quavovo.hsing.activity

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.quavovo.hsing.utils.NewFocusFansUtil
import com.quavovo.hsing.utils.ReportUtil

class PrivateChatFollowClickListener(val activity: PrivateChatActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val appName = ReportUtil.appName
        NewFocusFansUtil.getInstance().follow(activity.targetUid)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
