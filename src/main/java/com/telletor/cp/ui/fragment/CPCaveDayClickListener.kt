/*
 * Opens the page at Constants.cpAnniversaryUrl in BaseWebViewActivity, passed under the
 * base_webview_url extra through ActivityUtil.startActivitySafely, then reports the click to
 * Sensors auto-tracking; one stateless object serves every view.
 */
package com.telletor.cp.ui.fragment

import android.content.Intent
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Constants

/**
 * CP闺房
 * 周年信息点击事件
 */
object CPCaveDayClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(v.context, BaseWebViewActivity::class.java)
        intent.putExtra("base_webview_url", Constants.cpAnniversaryUrl)
        ActivityUtil.startActivitySafely(v.context, intent)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
