/*
 * Click handler that opens the target string captured at construction through ActivityUtil, then
 * reports the click to Sensors analytics.
 */
package com.quavovo.hsing.adapter;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.utils.ActivityUtil;

class PrivateChatAdapter$26 implements View.OnClickListener {
    public final String target;

    public PrivateChatAdapter$26(String str) {
        this.target = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        String target = this.target;
        // A null or empty target skips navigation, but the click is still tracked below.
        if (!TextUtils.isEmpty(target)) {
            ActivityUtil.openTarget(target);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
