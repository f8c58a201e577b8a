/*
 * Handles the empty-list go-see button by posting an EventBus event of type -624 for whichever
 * subscriber handles it, then recording the click.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ReportUtil;

class GoToSeeClickListener implements View.OnClickListener {
    public GoToSeeClickListener() {
    }

    @Override
    public final void onClick(View v) {
        String tag = ReportUtil.TAG;
        EventBus.getInstance().post(new EventBus.Event(-624));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
